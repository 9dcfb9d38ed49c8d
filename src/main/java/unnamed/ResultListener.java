/*
 * Callback for FileDownloadTask, where null means success and any other value is an error message.
 */
package unnamed;

public abstract class ResultListener {
	public abstract void onResult(String result);
}
