package unnamed;

/**
 * Loads data of type D for a LoaderManager.
 */
public class Loader<D> {
}
