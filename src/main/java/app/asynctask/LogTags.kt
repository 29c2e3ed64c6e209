package app.asynctask

/** Log and subscription tags: the simple class name of the tagged object. */
object LogTags {
    @JvmStatic
    fun tag(any: Any): String = any.javaClass.simpleName

    @JvmStatic
    fun tagFor(any: Any): String = tag(any)

    @JvmStatic
    fun tagOf(any: Any): String = tag(any)

    @JvmStatic
    fun getTag(any: Any): String = tag(any)
}

fun tag(any: Any): String = LogTags.tag(any)

fun tagOf(any: Any): String = LogTags.tag(any)
