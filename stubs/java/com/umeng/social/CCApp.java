// Stand-in for Umeng's social SDK Application base (com.umeng.social.CCApp); not served by any registry.
package com.umeng.social;

import android.app.Application;

public class CCApp extends Application {
}
