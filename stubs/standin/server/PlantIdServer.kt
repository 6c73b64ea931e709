// Stand-in for the plant identification and health backend (Constants.PLANT_BASE_URL):
// POST identification and POST health_assessment take the app's {"osType", "data": base64 photo}
// and answer in the shape PlantIdResponse / PlantHealth read. The answer is decided by a digest of
// the photo's bytes: the plants of stubs/standin-plants.json are ranked by weights drawn from it,
// and so are health and diseases. Uploaded photos are kept in memory and served under images/.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import java.time.LocalDateTime
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow

/**
 * Answers both POST routes from nothing but a SHA-256 digest of the decoded photo bytes, so the
 * same bytes always get the same plant ranking, health verdict and ids, and any image at all is
 * answered as a plant (is_plant is always true), whereas a real identification service judges what
 * the picture shows. Uploaded photos, and the per-name list of photo keys behind similar_images,
 * live only in this process's memory and are gone once it stops.
 */
object PlantIdServer {

    fun start(port: Int = 0): URL {
        val photos = ConcurrentHashMap<String, ByteArray>()
        val photosOf = ConcurrentHashMap<String, MutableList<String>>() // scientific name → photo keys
        return serve(port) { path, body, base ->
            if (path.startsWith("/images/")) {
                photos[path.removePrefix("/images/").removeSuffix(".jpg")]
                    ?.let { Reply(200, it, "image/jpeg") } ?: json(404, JsonObject())
            } else {
                val data = JsonParser.parseString(body).asJsonObject.str("data")
                val bytes = Base64.getMimeDecoder().decode(data.substringAfter("base64,"))
                val digest = sha256(bytes)
                val key = digest.take(8).joinToString("") { "%02x".format(it) }
                photos[key] = bytes
                val ranked = rank(digest)
                val answer = when (path) {
                    "/identification" -> {
                        photosOf.getOrPut(ranked[0].first.details().str("scientific_name")) { mutableListOf() }.add(0, key)
                        identification(ranked, digest, photosOf, base)
                    }
                    "/health_assessment" -> health(ranked[0].first, digest)
                    else -> return@serve json(404, JsonObject())
                }
                answer.addProperty("id", key.take(7).toInt(16))
                answer.add("images", JsonArray().apply {
                    add(JsonObject().apply { addProperty("file_name", "$key.jpg"); addProperty("url", "${base}images/$key.jpg") })
                })
                answer.add("meta_data", JsonObject().apply {
                    addProperty("date", LocalDateTime.now().toLocalDate().toString())
                    addProperty("datetime", LocalDateTime.now().toString())
                })
                json(200, answer)
            }
        }
    }

    /** All plants with a probability each, the likeliest first. */
    private fun rank(digest: ByteArray): List<Pair<JsonObject, Double>> {
        val weights = PlantList.plants.map { it to unit(sha256(digest, it.details().str("scientific_name").toByteArray())).pow(4) }
        return weights.map { (plant, w) -> plant to w / weights.sumOf { it.second } }.sortedByDescending { it.second }
    }

    private fun identification(
        ranked: List<Pair<JsonObject, Double>>, digest: ByteArray,
        photosOf: Map<String, List<String>>, base: String,
    ) = JsonObject().apply {
        val id = unit(digest).times(1e8).toLong()
        add("suggestions", JsonArray().apply {
            ranked.take(3).forEachIndexed { i, (plant, probability) ->
                val name = plant.details().str("scientific_name")
                add(JsonObject().apply {
                    addProperty("id", id * 10 + i)
                    addProperty("plant_name", name)
                    addProperty("probability", probability.round())
                    add("plant_details", plant.details())
                    // Earlier photos identified as this plant, newest first.
                    add("similar_images", JsonArray().apply {
                        photosOf[name].orEmpty().take(4).forEach { photo ->
                            add(JsonObject().apply {
                                addProperty("id", photo)
                                addProperty("similarity", probability.round())
                                addProperty("url", "${base}images/$photo.jpg")
                                addProperty("url_small", "${base}images/$photo.jpg")
                            })
                        }
                    })
                })
            }
        })
        add("result", JsonObject().apply {
            add("is_plant", JsonObject().apply { addProperty("binary", true); addProperty("probability", ranked[0].second.round()) })
        })
    }

    // Healthy when the digest says so; otherwise one or two of the plant's common diseases.
    private fun health(plant: JsonObject, digest: ByteArray) = JsonObject().apply {
        val healthy = unit(sha256(digest, "health".toByteArray()))
        val diseases = plant.getAsJsonArray("diseases").map { it.asString }
            .map { it to 0.5 + unit(sha256(digest, it.toByteArray())) / 2 }.sortedByDescending { it.second }
            .take(if (healthy >= 0.5) 0 else 1 + digest[5].toInt().and(1))
        addProperty("is_plant", true)
        addProperty("countable", true)
        addProperty("secret", "")
        add("modifiers", JsonArray())
        addProperty("uploaded_datetime", System.currentTimeMillis() / 1000.0)
        addProperty("finished_datetime", System.currentTimeMillis() / 1000.0)
        add("health_assessment", JsonObject().apply {
            addProperty("is_healthy", healthy >= 0.5)
            addProperty("is_healthy_probability", healthy.round())
            add("diseases", JsonArray().apply {
                diseases.forEach { (name, probability) ->
                    add(PlantList.root.getAsJsonObject("diseases").getAsJsonObject(name).deepCopy().apply {
                        addProperty("probability", probability.round())
                        addProperty("redundant", false)
                        add("similar_images", JsonArray())
                    })
                }
            })
        })
    }

    private fun Double.round() = Math.round(this * 10000) / 10000.0
}
