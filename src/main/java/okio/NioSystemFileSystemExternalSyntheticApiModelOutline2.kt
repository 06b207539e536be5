package okio

import java.util.StringJoiner

/** Wrapper around a newer platform API call, kept out of line. */
object NioSystemFileSystemExternalSyntheticApiModelOutline2 {
    /**
     * With nothing added it yields prefix plus suffix.
     */
    @JvmStatic
    fun createStringJoiner(
        delimiter: CharSequence,
        prefix: CharSequence,
        suffix: CharSequence
    ): StringJoiner = StringJoiner(delimiter, prefix, suffix)
}
