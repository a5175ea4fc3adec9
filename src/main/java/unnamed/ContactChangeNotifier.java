package unnamed;

final class ContactChangeNotifier implements Runnable {

	ContactChangeNotifier(ContactChangeObserver observer) {}

	@Override
	public final void run() {
		Utils.log("MONITOR - CONTACT CHANGED");
		// Only raises the update_contact flag; nothing is reloaded here.
		Prefs.putBoolean2("update_contact", true);
	}
}
