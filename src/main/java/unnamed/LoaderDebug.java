package unnamed;

/**
 * Whether the loader classes dump debugging logs.
 */
final class LoaderDebug {
    static boolean enabled = false;
}
