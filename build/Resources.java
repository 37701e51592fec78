// Build step run by Maven (exec-maven-plugin) before javac:
//  - unpacks each AAR copied to target/aars, puts its classes on target/classes and fixes the
//    attribute declarations that Debian's aapt 1 refuses; uCrop 2.2.0 is built on the old support
//    library, so its AAR is jetified first (its classes and layouts then name AndroidX);
//  - writes a public.xml that pins every resource of R.java that res/ or an AAR defines, so that
//    R.java keeps its ids;
//  - links all resources with aapt into target/resources.ap_ and keeps aapt's R classes of the
//    library packages only (R.java is the app's R).
// With --test-aars it puts the classes of the test AARs on target/test-classes.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Resources {
    static final List<String> PINNED = Arrays.asList("anim", "array", "bool", "color", "dimen", "drawable", "id",
            "layout", "menu", "mipmap", "string", "style", "xml");

    public static void main(String[] args) throws Exception {
        if (args[0].equals("--test-aars")) {
            Path target = Paths.get(args[1]);
            for (Path aar : list(target.resolve("test-aars"), ".aar")) {
                unzipJars(aar, target.resolve("test-classes"));
            }
            return;
        }
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path aars = target.resolve("aars"), unpacked = aars.resolve("unpacked");
        Files.createDirectories(target.resolve("tmp")); // the tests' java.io.tmpdir
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res"));
        List<String> packages = new ArrayList<>();
        for (Path aar : list(aars, ".aar")) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            if (name.startsWith("ucrop-")) aar = jetify(aar, aars.resolve("jetified"));
            Path dir = unpacked.resolve(name);
            unzip(aar, dir);
            unzipJars(aar, target.resolve("classes"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                fixAttrs(res);
                resDirs.add(res);
            }
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(dir.resolve("AndroidManifest.xml")));
            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }

        Path pins = target.resolve("generated-res");
        Files.createDirectories(pins.resolve("values"));
        Files.write(pins.resolve("values/public.xml"), publicXml(base, resDirs).getBytes(StandardCharsets.UTF_8));

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", pins.toString(), "-A", base.resolve("src/main/assets").toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        cmd.addAll(Arrays.asList("-I", frameworkRes, "-J", gen.toString(),
                "--extra-packages", String.join(":", packages), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Files.deleteIfExists(gen.resolve("com/evmero/applock2020/R.java"));
    }

    /** Rewrites an AAR's support-library references to AndroidX, as the Android build does. */
    static Path jetify(Path aar, Path dir) {
        Path out = dir.resolve(aar.getFileName());
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(Collections.singleton(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    /** Pins each resource of R.java that some res dir defines; pinned ids are declared too. */
    static String publicXml(Path base, List<Path> resDirs) throws IOException {
        Map<String, Set<String>> defined = new HashMap<>();
        for (Path res : resDirs) collect(res, defined);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        String type = null;
        for (String line : read(base.resolve("src/main/java/com/evmero/applock2020/R.java")).split("\n")) {
            Matcher c = Pattern.compile("static final class (\\w+)").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(line);
            if (!f.find() || !PINNED.contains(type)) continue;
            String name = resourceName(defined.getOrDefault(type, Collections.emptySet()), f.group(1));
            if (name == null) continue;
            if (type.equals("id")) pub.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",
                    type, name, Long.parseLong(f.group(2))));
        }
        return pub.append("</resources>\n").toString();
    }

    static String resourceName(Set<String> names, String field) {
        if (names.contains(field)) return field;
        for (String n : names) if (n.replace('.', '_').equals(field)) return n;
        return null;
    }

    static void collect(Path res, Map<String, Set<String>> defined) throws IOException {
        Pattern value = Pattern.compile("<(string-array|integer-array|string|color|dimen|bool|integer|style|array|plurals|item|drawable)\\b([^>]*)>");
        Pattern name = Pattern.compile("name=\"([^\"]+)\""), typeAttr = Pattern.compile("type=\"([^\"]+)\"");
        Pattern newId = Pattern.compile("@\\+id/([\\w.]+)|<(?:enum|flag) name=\"(\\w+)\"");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = file.getParent().getFileName().toString().split("-")[0];
                String text = file.toString().endsWith(".xml") ? read(file) : "";
                if (!dir.equals("values")) {
                    String fileName = file.getFileName().toString();
                    add(defined, dir, fileName.substring(0, fileName.indexOf('.')));
                } else {
                    Matcher m = value.matcher(text);
                    while (m.find()) {
                        Matcher n = name.matcher(m.group(2));
                        if (!n.find()) continue;
                        String tag = m.group(1);
                        if (tag.equals("item")) {
                            Matcher t = typeAttr.matcher(m.group(2));
                            if (!t.find()) continue;
                            tag = t.group(1);
                        }
                        if (tag.endsWith("-array")) tag = "array";
                        add(defined, tag, n.group(1));
                    }
                }
                Matcher ids = newId.matcher(text);
                while (ids.find()) add(defined, "id", ids.group(1) != null ? ids.group(1) : ids.group(2)); // attr values are ids too
            }
        }
    }

    static void add(Map<String, Set<String>> defined, String type, String name) {
        defined.computeIfAbsent(type, k -> new HashSet<>()).add(name);
    }

    /** aapt 1 refuses a format on attributes of the android namespace (constraintlayout 2.0.4). */
    static void fixAttrs(Path res) throws IOException {
        Pattern attr = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:\\w+)\"");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(f -> f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                String text = read(file);
                String fixed = attr.matcher(text).replaceAll("<attr name=\"$1\"");
                if (!fixed.equals(text)) Files.write(file, fixed.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            extract(in, dest);
        }
    }

    /** Unzips classes.jar and libs/*.jar of an AAR into dest. */
    static void unzipJars(Path aar, Path dest) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        extract(in, dest);
                    }
                }
            }
        }
    }

    static void extract(ZipInputStream in, Path dest) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path out = dest.resolve(e.getName()).normalize();
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
