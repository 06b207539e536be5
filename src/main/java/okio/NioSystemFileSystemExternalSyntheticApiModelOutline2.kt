package okio

import java.util.StringJoiner

/** Wrapper around a newer platform API call, kept out of line. */
object NioSystemFileSystemExternalSyntheticApiModelOutline2 {
    /**
     * Order is delimiter, prefix, suffix; with nothing added it yields prefix plus suffix.
     */
    @JvmStatic
    fun createStringJoiner(
        sequence: CharSequence,
        sequence1: CharSequence,
        sequence2: CharSequence
    ): StringJoiner = StringJoiner(sequence, sequence1, sequence2)
}
