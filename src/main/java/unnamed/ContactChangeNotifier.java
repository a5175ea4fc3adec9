/*
 * Logs a contact change and stores true under "update_contact" through AppDataStore.putBoolean2.
 */
package unnamed;

final class ContactChangeNotifier implements Runnable {

	ContactChangeNotifier(ContactChangeObserver observer) {}

	@Override
	public final void run() {
		AppUtils.logMessage("MONITOR - CONTACT CHANGED");
		AppDataStore.putBoolean2("update_contact", true);
	}
}
