package com.rennerel.plantid.dataclass.aiResponse

/**
 * A chat-completion answer as Gson reads it: the reply text is choices[0].message.content and the
 * tokens the exchange used are usage.total_tokens.
 */
data class AIResponseModel(
    val choices: List<Choice> = emptyList(),
    val usage: Usage = Usage()
)

data class Choice(
    val message: Message = Message()
)

data class Message(
    val content: String = ""
)

data class Usage(
    val total_tokens: Int = 0
)
