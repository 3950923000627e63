/*
 * Runnable that has the native adapter report its lost bid and release its ad when run.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

class ReleaseAdTask implements Runnable {

	final AdcaffepandaNativeAdapter adapter;

	ReleaseAdTask(AdcaffepandaNativeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyLossAndRelease();
	}
}
