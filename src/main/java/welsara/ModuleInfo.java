package welsara;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The host a class runs on: 0 Bukkit, 1 BungeeCord (Plugin2.getPlatformId()). A class without it (or a superclass with it) runs on both.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@interface ModuleInfo {

	int type();
}
