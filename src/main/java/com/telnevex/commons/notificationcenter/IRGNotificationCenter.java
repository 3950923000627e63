/*
 * Keeps observers per notification name and delivers sendNotification calls to them. Each name
 * maps to an ObserverList that is created on the first add and removed when its last observer
 * goes; the map is guarded by its own lock and each list by its own. Observers added with a
 * handler are stored as HandlerObserver wrappers keyed by the original observer, and their
 * delivery is posted. Plain observers are called on the sending thread.
 * sendNotificationOnMainLooper routes the send through the main thread and blocks a background
 * caller until the send is done.
 */
package com.telnevex.commons.notificationcenter;

import android.os.Handler;
import android.os.Looper;

import com.telnevex.commons.utils.IrgBundle;
import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IRGNotificationCenter {

	static final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private final HashMap<String, ObserverList> observers
	= new HashMap<String, ObserverList>();

	private class ObserverList {

		/**
		 * Holds plain observers and HandlerObserver wrappers together; these entries are what
		 * notifyObservers calls.
		 */
		private final List<INotificationObserver> observerList
		= new ArrayList<INotificationObserver>();

		/**
		 * Maps an original observer to its wrapper, so the same observer is not wrapped twice
		 * under one name and can be removed by its original reference.
		 */
		private final Map<INotificationObserver, INotificationObserver> wrappers
		= new HashMap<INotificationObserver, INotificationObserver>();

		void add(final INotificationObserver observer, final INotificationObserver wrapper) {
			synchronized (this) {
				// A repeat add for an observer that is already wrapped keeps the first wrapper and
				// its handler.
				if (!wrappers.containsKey(observer)) {
					wrappers.put(observer, wrapper);
					observerList.add(wrapper);
				}
			}
		}

		void add(final INotificationObserver observer) {
			synchronized (this) {
				if ((observer != null) 
						&& !observerList.contains(observer)) {
					observerList.add(observer);
				}
			}
		}

		void notifyObservers(final String name, final IrgBundle bundle) {
			final INotificationObserver[] array;
			synchronized (this) {
				// The snapshot is taken under the lock and called outside it, so observers can add
				// or remove observers during delivery without changing this round.
				array = new INotificationObserver[observerList.size()];
				observerList.toArray(array);
			}

			for (final INotificationObserver observer : array) {
				observer.onReceive(name, bundle);
			}
		}

		boolean isEmpty() {
			return observerList.isEmpty();
		}

		boolean remove(final INotificationObserver observer) {
			synchronized (this) {
				final INotificationObserver wrapper = wrappers.remove(observer);
				if (wrapper != null) {
					observerList.remove(wrapper);
				}
				// Returns true when either a plain entry or a wrapper was removed.
				return observerList.remove(observer) || wrapper != null;
			}
		}

		boolean contains(final INotificationObserver observer) {
			synchronized (this) {
				return observerList.contains(observer);
			}
		}
	}

	/**
	 * Ensure a task will be run on main thread, waiting for it to finish
	 * when called from another thread.
	 */
	private void runOnMainThread(Runnable task) {
		// On the main thread the task runs inline, because waiting there would block the thread
		// that must run it.
		if ( Thread.currentThread() == Looper.getMainLooper().getThread() ) {
			task.run();
		} else {
			Object lock = new Object();
			synchronized (lock) {
				try {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new MainThreadTask(this, task, lock));
					// The lock is held from before posting until wait releases it, so
					// MainThreadTask cannot notify before this thread is waiting.
					lock.wait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	final boolean hasObserver(String name, INotificationObserver observer) {
		synchronized (observers) {
			final ObserverList list = observers.get(name);
			return list != null && list.contains(observer);
		}
	}

	public void addObserver(final String name,
			final INotificationObserver observer) {
		if (observer == null) {
			return;
		}

		synchronized (observers) {
			observerList(name).add(observer);
		}
	}

	public void addObserver(final String name,
			final INotificationObserver observer, Handler handler) {
		// A HandlerObserver wrapper is stored and tracked by observer, so duplicate checks and
		// removal work with the original observer.
		if (observer == null) {
			return;
		}

		synchronized (observers) {
			observerList(name).add(observer, new HandlerObserver(this, handler, name, observer));
		}
	}

	/**
	 * The list for name, created on first use. Callers hold the observers lock.
	 */
	private ObserverList observerList(final String name) {
		ObserverList list = observers.get(name);
		if (list == null) {
			list = new ObserverList();
			observers.put(name, list);
		}
		return list;
	}

	public boolean isEmpty() {
		synchronized (observers) {
			return observers.isEmpty();
		}
	}

	public void removeObserver(final INotificationObserver observer) {
		synchronized (observers) {
			final Iterator<Map.Entry<String, ObserverList>> iterator = observers
					.entrySet().iterator();
			while (iterator.hasNext()) {
				final Map.Entry<String, ObserverList> entry = iterator.next();
				final ObserverList list = entry.getValue();

				list.remove(observer);
				// An emptied list is dropped, so isEmpty counts only names that still have
				// observers.
				if (list.isEmpty()) {
					iterator.remove();
				}
			}
		}
	}

	public void removeObserver(final String name,
			final INotificationObserver observer) {
		synchronized (observers) {
			final ObserverList list = observers.get(name);
			if (list != null) {
				list.remove(observer);

				if (list.isEmpty()) {
					observers.remove(name);
				}
			}
		}
	}

	public void sendNotification(final String name) {
		sendNotification(name, null);
	}

	public void sendNotification(final String name, final IrgBundle bundle) {
		IRGLog.d(name + " " + bundle);
		final ObserverList list;
		synchronized (observers) {
			list = observers.get(name);
		}

		if (list != null) {
			list.notifyObservers(name, bundle);
		}
	}

	public void sendNotificationOnMainLooper(final String name) {
		sendNotificationOnMainLooper(name, null);
	}

	public void sendNotificationOnMainLooper(final String name, final IrgBundle bundle) {
		runOnMainThread(new SendNotificationTask(this, name, bundle));
	}
}
