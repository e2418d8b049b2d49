/*
 * Runs Jetifier's processor, built from its bundled default config, on one input file args[0],
 * writing the result to args[1].
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

/** Rewrites an AAR built on android.support to androidx: java -cp 'jetifier/*' Jetify.java IN OUT. */
public class Jetify {
    /**
     * Fewer than two arguments end in an ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
            .transform(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), false);
    }
}
