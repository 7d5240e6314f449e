/*
 * Prepares the Android inputs for a JVM build. It reads the two AAR lists and unpacks the jar
 * classes of each AAR into classes or test-classes. It copies and rewrites the res folders of the
 * main AARs, then runs aapt twice. The first run puts the project's res ahead of the AAR folders
 * and writes generated-sources/r and resources.ap_. The second puts the solo res first, then the
 * project's res and the AAR folders, and writes solo-r and resources-solo.ap_. Both runs share the
 * framework attr set, the AAR folders and the package list, and main compares the two R.java
 * declaration lists at the end.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run in generate-sources:
 * unpacks the classes of each AAR dependency next to the project's own classes, gathers their
 * resources (rewritten where Debian's aapt v1 can't read them) and runs aapt to make the R
 * classes and the resource apk that Robolectric reads.
 *
 * Arguments: main AAR list, test AAR list (files written by dependency:build-classpath),
 * the target directory, the framework apk, the manifest, the project's res and assets folders,
 * and the solo build's res folder: its values override the project's in a second resource apk,
 * resources-solo.ap_, whose resource ids must be those of the first.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        // readList gives an empty list when the file is missing, so a build without AARs still
        // runs aapt with only the project's res.
        List<Path> mainAars = readList(Paths.get(args[0]));
        List<Path> testAars = readList(Paths.get(args[1]));
        // An AAR on both lists is unpacked only into classes, not a second time into test-classes.
        testAars.removeAll(mainAars);
        Path target = Paths.get(args[2]);
        String framework = args[3];
        Path manifest = Paths.get(args[4]);
        Path res = Paths.get(args[5]);
        Path assets = Paths.get(args[6]);

        // Queried once and shared by every rewrite, so each AAR's android: references are checked
        // against the same set.
        Set<String> frameworkAttrs = frameworkAttrs(framework);
        List<String> resDirs = new ArrayList<>();
        // A TreeSet keeps the names sorted and unique, so --extra-packages is the same for both
        // aapt runs whatever the order of the list.
        Set<String> packages = new TreeSet<>();
        Path aarRes = target.resolve("aar-res");
        for (Path aar : mainAars) {
            unpackClasses(aar, target.resolve("classes"));
            // The folder under aar-res is the file name without .aar, e.g. lib-1.2.aar is copied
            // to aar-res/lib-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifestEntry = zip.getEntry("AndroidManifest.xml");
                if (manifestEntry != null) {
                    // The package attribute is read from the raw manifest text by regex, taking
                    // the first match; a manifest without it adds no package.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, manifestEntry));
                    if (m.find()) packages.add(m.group(1));
                }
                Path dir = aarRes.resolve(name);
                // Only a folder that received at least one file becomes a -S argument, so an AAR
                // without usable res/ adds nothing.
                if (copyResources(zip, dir, frameworkAttrs)) resDirs.add(dir.toString());
            }
        }
        // Test AARs add classes only; their resources and packages never reach aapt.
        for (Path aar : testAars) unpackClasses(aar, target.resolve("test-classes"));

        // Added by hand because it does not come from an AAR manifest, so an R class is still
        // generated for it.
        packages.add("com.dordavel.channel.plugin.android");
        Path rDir = target.resolve("generated-sources/r");
        aapt(rDir, target.resolve("resources.ap_"), manifest, framework, res, resDirs, assets, packages);
        Path soloR = target.resolve("solo-r");
        // The solo folder is the first -S of the second run, so its values win, and anything it
        // lacks still comes from the project's res and the AAR folders.
        List<String> soloDirs = new ArrayList<>(List.of(res.toString()));
        soloDirs.addAll(resDirs);
        aapt(soloR, target.resolve("resources-solo.ap_"), manifest, framework, Paths.get(args[7]), soloDirs, assets, packages);
        Path rJava = Paths.get("com/melroren/airklass/R.java");
        // Only declaration lines are compared, in order, so a different comment copied from a
        // value passes, but any change to a name, an id or their order stops the build.
        if (!declarations(rDir.resolve(rJava)).equals(declarations(soloR.resolve(rJava)))) {
            throw new IllegalStateException("the solo build's resource ids differ from the main build's");
        }
    }

    /** aapt: R sources into rDir and the resource apk; the first res folder wins over the others. */
    static void aapt(Path rDir, Path apk, Path manifest, String framework, Path res, List<String> resDirs, Path assets,
                     Set<String> packages) throws Exception {
        Files.createDirectories(rDir);
        // -f overwrites an existing apk, -m writes R sources into package folders under -J, and
        // --auto-add-overlay lets later -S folders add resources that the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework, "-J", rDir.toString(),
                "-F", apk.toString(), "-S", res.toString()));
        // Each folder becomes a further -S after the first, so on a name clash the earlier
        // folder's value is kept.
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        // Assets are packed only when the folder exists, so a project without assets still builds.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.add("--extra-packages");
        // Joined with colons, e.g. {a.b, c.d} becomes "a.b:c.d", and aapt writes an R class with
        // the same ids in each of them.
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log, and a non-zero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /** The classes and fields of an R source, without the comments that aapt copies from the values. */
    static List<String> declarations(Path r) throws IOException {
        List<String> out = new ArrayList<>();
        // In aapt's R output the class and field declarations are the lines that start with
        // "public " once trimmed; comments and braces drop out, and the order is kept because
        // List.equals compares it.
        for (String line : Files.readAllLines(r)) if (line.trim().startsWith("public ")) out.add(line);
        return out;
    }

    /**
     * Reads a list written by dependency:build-classpath, with paths joined by the platform path
     * separator, and keeps only .aar paths, e.g. "a.jar:b.aar" yields [b.aar].
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) out.add(Paths.get(s));
        }
        return out;
    }

    /**
     * Reads a whole zip entry as UTF-8 text; it is used for manifests and resource XML.
     */
    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** classes.jar and libs/*.jar of the AAR, unzipped into dest. */
    static void unpackClasses(Path aar, Path dest) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                // Only the AAR's own jars are unpacked here; copyResources handles res/ and main
                // reads the manifest.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The inner jar is read as a stream straight from the AAR, without first
                    // extracting it to disk.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Skipped are directories, module-info.class and everything in
                            // META-INF except services files and .kotlin_module files, e.g.
                            // META-INF/MANIFEST.MF is dropped while META-INF/services/x is kept.
                            String name = c.getName();
                            // Kotlin needs the module files to see top-level functions.
                            if (c.isDirectory() || name.equals("module-info.class") || (name.startsWith("META-INF/")
                                    && !name.endsWith(".kotlin_module") && !name.startsWith("META-INF/services/"))) continue;
                            // REPLACE_EXISTING lets a later jar or a later AAR overwrite a class
                            // with the same path.
                            Path out = dest.resolve(c.getName());
                            // Parent folders are created for each file because directory entries
                            // were skipped.
                            Files.createDirectories(out.getParent());
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /** The public attrs of the framework that aapt links against. */
    static Set<String> frameworkAttrs(String framework) throws Exception {
        // stderr is merged into the read stream, so error lines simply fail to match and no second
        // pipe is left unread.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Only attr spec lines with exactly this flags value are collected, keeping the name after
        // android:attr/; an attr with any other flags counts as unknown.
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) attrs.add(m.group(1));
            }
        }
        // The whole output is read before the wait, so the pipe cannot fill up while aapt is still
        // writing.
        p.waitFor();
        return attrs;
    }

    /**
     * Captures the API number of a -vN qualifier anywhere in a folder name, e.g. values-night-v31
     * gives 31 and drawable-v21 gives 21.
     */
    static final Pattern VERSIONED = Pattern.compile(".*-v(\\d+)(-.*)?$");

    /** Copies res/ of the AAR into dir, rewritten for aapt v1; false when it has none. */
    static boolean copyResources(ZipFile zip, Path dir, Set<String> frameworkAttrs) throws IOException {
        boolean any = false;
        Map<String, String> macros = new HashMap<>();
        List<ZipEntry> entries = new ArrayList<>();
        for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
            ZipEntry e = en.nextElement();
            // All res/ entries are listed first because macros must be gathered from every values
            // file before any file is rewritten.
            if (!e.isDirectory() && e.getName().startsWith("res/")) entries.add(e);
        }
        // Captures a macro's name and its text body, which must contain no tag, e.g. <macro
        // name="m">?attr/x</macro> gives m → ?attr/x.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (ZipEntry e : entries) {
            // Any path containing /values and ending in .xml is scanned, qualified folders
            // included; a later definition of the same name replaces an earlier one.
            if (e.getName().contains("/values") && e.getName().endsWith(".xml")) {
                Matcher m = macro.matcher(read(zip, e));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (ZipEntry e : entries) {
            String[] parts = e.getName().split("/");
            if (parts.length != 3) continue;
            Matcher v = VERSIONED.matcher(parts[1]);
            // Folders for API 30 and above are dropped, e.g. values-v31 is skipped while
            // values-v21 is copied.
            if (v.matches() && Integer.parseInt(v.group(1)) >= 30) continue;
            Path out = dir.resolve(parts[1]).resolve(parts[2]);
            Files.createDirectories(out.getParent());
            // Set only for files that pass both filters, so an AAR whose resources are all v30 or
            // higher adds no folder.
            any = true;
            // Non-XML files such as images are copied byte for byte.
            if (!parts[2].endsWith(".xml")) {
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
                continue;
            }
            // Folders whose names start with values get the values rules, and all other XML gets
            // the attribute rules.
            Files.writeString(out, rewrite(read(zip, e), parts[1].startsWith("values"), frameworkAttrs, macros));
        }
        return any;
    }

    /**
     * Rewrites one XML text with string and regex replacements, without parsing it: macros are
     * expanded first, then the values rules or the layout rules apply, and the result replaces the
     * original.
     */
    static String rewrite(String xml, boolean values, Set<String> frameworkAttrs, Map<String, String> macros) {
        for (Map.Entry<String, String> m : macros.entrySet()) {
            // A reference is replaced only where it is a whole attribute value ending at a quote,
            // or a whole element text between > and <, e.g. with m → ?attr/x,
            // android:text="@macro/m" becomes android:text="?attr/x".
            xml = xml.replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"")
                     .replace(">@macro/" + m.getKey() + "<", ">" + m.getValue() + "<");
        }
        // The macro definitions themselves are then removed, so aapt never sees a macro tag.
        xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        if (values) {
            // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // android: attrs inside declare-styleable take no format.
            Matcher f = Pattern.compile("<attr [^>]*name=\"android:\\w+\"[^>]*>").matcher(xml);
            // quoteReplacement keeps any $ or backslash in the tag literal, e.g. <attr
            // name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>.
            StringBuilder sb = new StringBuilder();
            while (f.find()) f.appendReplacement(sb, Matcher.quoteReplacement(f.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            xml = f.appendTail(sb).toString();
            // android: attrs that the API-29 framework doesn't know.
            xml = replaceUnknown(xml, Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>"), frameworkAttrs);
            // Also removes unknown attrs that have a body, such as enum values; DOTALL lets the
            // body span lines, and the lazy .*? stops at the first </attr>.
            xml = replaceUnknown(xml, Pattern.compile("<attr name=\"android:(\\w+)\"[^/]*?>.*?</attr>", Pattern.DOTALL), frameworkAttrs);
            // A style item setting an unknown android: attr is removed whole, e.g. <item
            // name="android:foo">1</item> goes when foo is not in the set.
            xml = replaceUnknown(xml, Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>"), frameworkAttrs);
        } else {
            // In layouts and drawables, each android: attribute with an unknown name is removed
            // together with the whitespace before it; known ones stay.
            xml = replaceUnknown(xml, Pattern.compile("\\sandroid:(\\w+)=\"[^\"]*\""), frameworkAttrs);
            // Every "@id/ reference becomes "@+id/, so aapt creates an id that is only referenced
            // and never declared.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /**
     * Removes every match of p whose first group is not in known and keeps the others unchanged;
     * an empty known set removes every match.
     */
    static String replaceUnknown(String xml, Pattern p, Set<String> known) {
        Matcher m = p.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, known.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
