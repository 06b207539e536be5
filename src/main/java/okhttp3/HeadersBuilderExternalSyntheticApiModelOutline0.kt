/*
 * Creates NIO file exceptions and an incomplete CompletableFuture, and reads a ClassValue entry,
 * each through a static one-line method that passes its arguments straight to the platform
 * constructor or call.
 */
package okhttp3

import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException
import java.util.concurrent.CompletableFuture

/** Wrappers around newer platform API calls, kept out of line. */
object HeadersBuilderExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun createNoSuchFileException(
        file: String?, other: String?, reason: String?
    ): NoSuchFileException = NoSuchFileException(file, other, reason)

    /**
     * The returned future stays incomplete until a caller completes it.
     */
    @JvmStatic
    fun createCompletableFuture(): CompletableFuture<Any?> =
        CompletableFuture()

    @JvmStatic
    fun createFileSystemException(
        file: String?, other: String?, reason: String?
    ): FileSystemException = FileSystemException(file, other, reason)

    /**
     * ClassValue.get computes the value for type on first use and returns the cached value on
     * later calls.
     */
    @JvmStatic
    fun getCachedCtor(
        classValue: ClassValue<*>, type: Class<*>
    ): Any? = classValue.get(type)

    @JvmStatic
    fun noOp() {}
}
