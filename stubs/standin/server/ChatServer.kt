// Stand-in for the AI answer backend (Constants.CHATGPT_URL): POST chat/completions takes the app's
// {"search": prompt, "value": previous answer, "model", "max_tokens", ...} and answers OpenAI-style,
// {"choices": [{"message": {"role", "content"}}], "usage": {"total_tokens"}}. The answer is composed
// from the prompt: the plant it names (or the previous answer names) from stubs/standin-plants.json
// and the topics its words ask about; with no known plant, general advice about the prompt's subject.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL

object ChatServer {

    private val stopWords = ("a an the of to for in on at is are am be do does did can could should would will my me i " +
        "you your it its this that these those and or how what why when where which who much many often please tell " +
        "explain give create provide describe detailed insights information about with plant plants need needs have " +
        "has there any some know").split(" ").toSet()

    fun start(port: Int = 0): URL = serve(port) { path, body, _ ->
        if (path != "/chat/completions") return@serve json(404, JsonObject())
        val request = JsonParser.parseString(body).asJsonObject
        val prompt = request.str("search")
        val previous = request.get("value")?.asString.orEmpty()
        var content = answer(prompt, previous)
        val maxTokens = request.get("max_tokens")?.asInt ?: Int.MAX_VALUE
        val cut = content.length > maxTokens * 4L
        if (cut) content = content.take(maxTokens * 4).substringBeforeLast(' ')
        json(200, JsonObject().apply {
            addProperty("object", "chat.completion")
            addProperty("model", request.get("model")?.asString ?: "")
            add("choices", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("index", 0)
                    add("message", JsonObject().apply { addProperty("role", "assistant"); addProperty("content", content) })
                    addProperty("finish_reason", if (cut) "length" else "stop")
                })
            })
            // About four characters make a token.
            val promptTokens = (prompt.length + previous.length + 3) / 4
            val completionTokens = (content.length + 3) / 4
            add("usage", JsonObject().apply {
                addProperty("prompt_tokens", promptTokens)
                addProperty("completion_tokens", completionTokens)
                addProperty("total_tokens", promptTokens + completionTokens)
            })
        })
    }

    private fun answer(prompt: String, previous: String): String {
        val words = prompt.lowercase().split(Regex("[^\\p{L}]+")).filter { it.isNotEmpty() }
        val topics = PlantList.root.getAsJsonObject("topics").entrySet()
            .filter { (_, topic) -> topic.asJsonObject.getAsJsonArray("words").any { it.asString in words } }
            .map { it.key to it.value.asJsonObject }
        // A follow-up may name no plant: then the plant in the title line of the previous answer.
        val plant = named(prompt) ?: named(previous.substringBefore('\n'))
            ?: return general(prompt, topics)
        val details = plant.details()
        val care = plant.getAsJsonObject("care")
        val title = "${details.getAsJsonArray("common_names")[0].asString.replaceFirstChar { it.uppercase() }} (${details.str("scientific_name")})"
        val sections = topics.map { (key, _) ->
            when (key) {
                "taxonomy" -> details.getAsJsonObject("taxonomy").entrySet().joinToString("\n", "Classification:\n") {
                    "- ${it.key.replaceFirstChar { c -> c.uppercase() }}: ${it.value.asString}"
                } + "\n- Species: ${details.str("name_authority")}\n\n" +
                    details.getAsJsonObject("wiki_description").str("value")
                "problems" -> plant.getAsJsonArray("diseases").joinToString("\n", "Common problems:\n") {
                    val disease = PlantList.root.getAsJsonObject("diseases").getAsJsonObject(it.asString).getAsJsonObject("disease_details")
                    "- ${it.asString}: ${disease.str("description")} " +
                        disease.getAsJsonObject("treatment").getAsJsonArray("biological")[0].asString
                }
                else -> "${key.replaceFirstChar { it.uppercase() }}: ${care.str(key)}"
            }
        }.ifEmpty {
            listOf(details.getAsJsonObject("wiki_description").str("value"), "Light: ${care.str("light")}", "Water: ${care.str("water")}")
        }
        return "$title\n\n" + sections.joinToString("\n\n")
    }

    /** The plant whose scientific, common or former name or genus appears first in [text]. */
    private fun named(text: String): JsonObject? = PlantList.plants.mapNotNull { plant ->
        val details = plant.details()
        val names = details.getAsJsonArray("common_names").toList() + details.getAsJsonArray("synonyms").toList() +
            details.get("scientific_name") + details.getAsJsonObject("taxonomy").get("genus")
        names.map { text.replace('-', ' ').indexOf(it.asString.replace('-', ' '), ignoreCase = true) }
            .filter { it >= 0 }.minOrNull()?.let { plant to it }
    }.minByOrNull { it.second }?.first

    private fun general(prompt: String, topics: List<Pair<String, JsonObject>>): String {
        val topicWords = topics.flatMap { (_, topic) -> topic.getAsJsonArray("words").map { it.asString } }.toSet()
        // The subject is what the first sentence asks about, less the question and topic words.
        val firstSentence = prompt.trim().split(Regex("[.?!\n]")).first()
        val subject = firstSentence.split(Regex("[^\\p{L}'-]+"))
            .filter { it.isNotEmpty() && it.lowercase() !in stopWords && it.lowercase() !in topicWords }
            .take(6).joinToString(" ").ifEmpty { firstSentence }
        val advice = topics.map { it.second.str("general") }.ifEmpty { listOf(PlantList.root.str("overview")) }
        val known = PlantList.plants.joinToString(", ") { it.details().getAsJsonArray("common_names")[0].asString }
        return "I have no detailed records on \"$subject\", so here is general advice.\n\n" +
            advice.joinToString("\n\n") + "\n\nPlants I know in detail: $known."
    }
}
