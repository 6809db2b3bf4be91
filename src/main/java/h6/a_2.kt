package h6

/** An event to log; a holds its encoded message. */
class a_2(@JvmField val a: Message) {

    /** Encoded event message. */
    class Message(private val bytes: ByteArray) {
        fun toByteArray(): ByteArray = bytes.clone()
    }
}
