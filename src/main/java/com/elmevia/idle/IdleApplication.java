package com.elmevia.idle;

import com.telnevex.app.framework.IRGApplication;

/**
 * The program's Application: the framework's IRGApplication as it is. It names no config file,
 * since the framework reads none.
 */
public class IdleApplication extends IRGApplication {
}
