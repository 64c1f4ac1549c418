package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/** Every source file of the app is compiled into the build; none is left off by an exclude list. */
public class BuildListTest {

    @Test
    public void everySourceFileHasItsClassInTheBuild() throws Exception {
        Path root = Paths.get("src/main/java");
        List<String> missing = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            Iterator<Path> sources = files.filter(f -> f.toString().endsWith(".java")).iterator();
            while (sources.hasNext()) {
                String name = root.relativize(sources.next()).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", "");
                try {
                    Class.forName(name, false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    missing.add(name);
                }
            }
        }
        assertEquals(new ArrayList<String>(), missing);
    }
}
