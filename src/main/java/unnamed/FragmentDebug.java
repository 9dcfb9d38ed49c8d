package unnamed;

/**
 * Whether the fragment classes dump debugging logs.
 */
final class FragmentDebug {
    static boolean enabled = false;
}
