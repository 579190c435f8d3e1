/*
 * Hands out one cached logger per function name, each writing throwables to a FileLogger labeled
 * with that name. Loggers are created lazily and reused for the rest of the process, so whatever
 * applies at creation sticks.
 */
package app.speech.log;

import android.content.Context;

import com.my.utils.strings.StringUtil;

import java.util.Hashtable;

public class TaggedLogger {
    private FileLogger fileLogger;

    private static Hashtable<String, TaggedLogger> instances = new Hashtable<String, TaggedLogger>();

    public static boolean enabled = true;

    public static TaggedLogger getLogger(Context context, String functionName) {
	return getOrCreate(context, functionName, functionName);
    }


    private static TaggedLogger getOrCreate(Context context, String functionName, String label) {
	TaggedLogger logger = instances.get(functionName);
	if (logger == null) {
	    logger = new TaggedLogger(context, functionName, label);
	    instances.put(functionName, logger);
	}
	return logger;
    }

    /**
     * A FileLogger is made only if the trimmed label is non-blank and enabled was true right then;
     * otherwise this cached instance never writes.
     */
    private TaggedLogger(Context context, String functionName, String label) {
	label = StringUtil.trimToEmpty(label);  
	if(StringUtil.isNotBlank(label) && enabled){
	    fileLogger = new FileLogger("Log", label, context);
	}    

    }


    /**
     * Does nothing for a null throwable, while disabled, or when no FileLogger was made.
     */
    public void log(Throwable tr) {
	if (!enabled || fileLogger == null || tr == null) {
	    return;
	}
	fileLogger.debug(tr);
    }


}
