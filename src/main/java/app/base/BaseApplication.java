/*
 * An Application subclass that adds nothing to android.app.Application.
 */
package app.base;

import android.app.Application;

public class BaseApplication extends Application
{
}
