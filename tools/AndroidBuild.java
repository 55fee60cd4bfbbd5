// Build helper, run by exec-maven-plugin in generate-sources (see pom.xml).
// Unpacks the AndroidX AARs that maven-dependency-plugin copied to <build dir>/aars (classes into
// its classes/, test AARs into its test-classes/), rewrites copies of their resources so that
// Debian's aapt (v1) takes them, runs aapt for R.java and resources.ap_, gives each library package
// an R that points at the app's R, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    static final String APP = "com.bradevio.ixnelio";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path buildDir;
    static final Pattern NEW_API = Pattern.compile("-v(\\d+)(?=-|$)");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        buildDir = Paths.get(args[0]).toAbsolutePath();
        unpack(buildDir.resolve("aars/test"), buildDir.resolve("test-classes"), new TreeSet<>(), new TreeMap<>());
        Set<String> packages = new TreeSet<>();
        Map<String, Path> res = new TreeMap<>();
        unpack(buildDir.resolve("aars/main"), buildDir.resolve("classes"), packages, res);
        for (Path dir : res.values()) rewrite(dir);

        Path gen = buildDir.resolve("generated-sources/aapt");
        Path ext = extensionPackage();
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-I", ext.toString(), "-S", "src/main/res"));
        // aapt: the first -S wins.
        for (String first : List.of("material-", "preference-", "appcompat-")) {
            for (Iterator<Map.Entry<String, Path>> it = res.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Path> e = it.next();
                if (e.getKey().startsWith(first)) {
                    cmd.addAll(List.of("-S", e.getValue().toString()));
                    it.remove();
                }
            }
        }
        for (Path dir : res.values()) cmd.addAll(List.of("-S", dir.toString()));
        Files.createDirectories(gen);
        cmd.addAll(List.of("-J", gen.toString(), "-F", buildDir.resolve("aapt/resources.ap_").toString()));
        run(cmd);

        Path appR = gen.resolve(APP.replace('.', '/') + "/R.java");
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> types = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) types.add(m.group(1));
        packages.remove(APP);
        for (String pkg : packages) {
            StringBuilder s = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : types) {
                s.append("    public static final class ").append(type).append(" extends ").append(APP)
                        .append(".R.").append(type).append(" {}\n");
            }
            Path file = gen.resolve(pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, s.append("}\n").toString());
        }

        Path config = buildDir.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + buildDir.resolve("aapt/resources.ap_") + "\n"
                + "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + APP + "\n");
    }

    /** Unzips each AAR's classes.jar and libs/*.jar into classes; keeps its res/ (below API 30) for aapt. */
    static void unpack(Path aars, Path classes, Set<String> packages, Map<String, Path> res) throws IOException {
        if (!Files.isDirectory(aars)) return;
        List<Path> files;
        try (Stream<Path> list = Files.list(aars)) {
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path resDir = buildDir.resolve("aar-res/" + name + "/res");
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        extractAll(new ZipInputStream(new ByteArrayInputStream(zip.readAllBytes())), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        Matcher m = PACKAGE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) packages.add(m.group(1));
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Matcher v = NEW_API.matcher(n.split("/")[1]);
                        if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                        Path out = resDir.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.readAllBytes());
                        res.put(name, resDir);
                    }
                }
            }
        }
    }

    static void extractAll(ZipInputStream jar, Path dir) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/versions/")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.write(out, jar.readAllBytes());
        }
    }

    /** The rewrites that Debian's aapt v1 needs on a library's resources. */
    static void rewrite(Path res) throws IOException {
        List<Path> xml;
        try (Stream<Path> walk = Files.walk(res)) {
            xml = walk.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        Set<String> ids = new TreeSet<>();
        Pattern newId = Pattern.compile("@\\+id/([\\w.]+)");
        for (Path p : xml) {
            String s = Files.readString(p);
            for (Matcher m = macro.matcher(s); m.find(); ) macros.put(m.group(1), m.group(2).trim());
            for (Matcher m = newId.matcher(s); m.find(); ) ids.add(m.group(1));
        }
        for (Path p : xml) {
            String s = Files.readString(p), before = s;
            if (p.getParent().getFileName().toString().startsWith("values")) {
                s = macro.matcher(s).replaceAll("");
                s = s.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>");
                s = s.replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%p?)</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            }
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
                StringBuilder out = new StringBuilder();
                while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(macros.get(m.group(1))));
                s = m.appendTail(out).toString();
            }
            if (!s.equals(before)) Files.writeString(p, s);
        }
        StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) values.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/zz_ids.xml"), values.append("</resources>\n").toString());
    }

    /** API 29's framework lacks android:attr/lStar, which the libraries use: a one-attribute package gives it. */
    static Path extensionPackage() throws Exception {
        Path dir = buildDir.resolve("aapt/ext");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), "<resources>\n"
                + "    <attr name=\"lStar\" format=\"float\"/>\n"
                + "    <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        Path apk = dir.resolve("android-ext.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
