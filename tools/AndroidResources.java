/*
 * main unpacks both AAR folders first, but only the main libraries' unpacked directories go on to
 * aapt; the test AARs only add classes. Each library res folder with content is rewritten in place
 * by sanitize before it is appended as another -S folder, and its manifest package is collected
 * for --extra-packages. list and unzip are shared helpers, and unzip refuses any entry that would
 * land outside its destination. A nonzero aapt exit ends the build with an exception.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step that Maven runs (JDK only): unpacks the AARs that maven-dependency-plugin copied to
 * target/aar/{main,test}, puts their jars' classes into target/classes or target/test-classes, and
 * runs Debian's aapt over src/main/res and each AAR's res/, writing R.java for the app and for each
 * library package, and the resource APK (with the assets) that Robolectric loads.
 * usage: java tools/AndroidResources.java <basedir> <builddir>
 */
public class AndroidResources {
  /**
   * Passed to aapt with -I and checked before aapt runs, so a missing package gives an install
   * hint instead of an aapt error.
   */
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath(), out = Paths.get(args[1]).toAbsolutePath();
    // Only the main AARs' directories are kept, since only they supply resources to aapt.
    List<Path> aars = unpackAll(out.resolve("aar/main"), out.resolve("classes"));
    unpackAll(out.resolve("aar/test"), out.resolve("test-classes"));
    if (!Files.exists(Paths.get(FRAMEWORK)))
      throw new IllegalStateException(FRAMEWORK + " missing: apt-get install aapt android-framework-res");
    Path gen = out.resolve("generated-sources/aapt");
    Files.createDirectories(gen);
    // The app's own res is the first -S folder and each library's res is appended after it;
    // --auto-add-overlay lets those folders add resources the app does not define.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
        "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString(),
        "-A", base.resolve("src/main/assets").toString(), "-S", base.resolve("src/main/res").toString()));
    // LinkedHashSet drops a package two AARs share and keeps the sorted unpack order.
    Set<String> pkgs = new LinkedHashSet<>();
    for (Path aar : aars) {
      Path res = aar.resolve("res");
      // Libraries with no res folder or an empty one are skipped, so sanitize never writes into
      // them and aapt gets no empty -S.
      if (!Files.isDirectory(res) || Files.list(res).findAny().isEmpty()) continue;
      sanitize(res);
      cmd.add("-S");
      cmd.add(res.toString());
      // Only the first package attribute in the manifest counts; a manifest without one still adds
      // the -S folder but no extra R package.
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
      if (m.find()) pkgs.add(m.group(1));
    }
    cmd.add("--extra-packages");
    cmd.add(String.join(":", pkgs));
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
  }

  /** Rewrites what newer AARs hold and aapt v1 rejects. */
  static void sanitize(Path res) throws IOException {
    // folders for API levels above framework-res (29) name attributes it lacks
    for (Path d : list(res, false)) {
      // Picks the -vNN qualifier anywhere in the folder name: values-v31 and drawable-night-v30
      // give 31 and 30, both above 29, so their contents go; values-v21 stays.
      Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
      if (m.find() && Integer.parseInt(m.group(1)) > 29) {
        // Files.walk includes the folder itself; reverse order puts children before their parent,
        // so each directory is empty when it is deleted.
        for (Path f : list(d, true).stream().sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
      }
    }
    Set<String> ids = new TreeSet<>(), declared = new HashSet<>();
    Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    Pattern valueId = Pattern.compile("<item\\s+type=\"id\"\\s+name=\"([^\"]+)\"");
    for (Path f : list(res, true)) {
      if (!f.toString().endsWith(".xml")) continue;
      String x = Files.readString(f);
      if (f.getParent().getFileName().toString().startsWith("values")) {
        // Turns <id name="x"/> into an id item, drops format from android: attribute references in
        // either attribute order, and makes a bare or percent dimen such as 50% a fraction item.
        String y = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
            .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
            .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"")
            .replaceAll("<dimen\\s+name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        if (!x.equals(y)) Files.writeString(f, y);
        // Ids are read from the rewritten text, so ids converted from <id> tags also count as
        // declared.
        for (Matcher m = valueId.matcher(y); m.find(); ) declared.add(m.group(1));
      } else {
        for (Matcher m = plusId.matcher(x); m.find(); ) ids.add(m.group(1));
      }
    }
    // aapt v1 rejects @id/x before the @+id/x that creates it: declare every id up front
    ids.removeAll(declared);
    if (ids.isEmpty()) return;
    StringBuilder b = new StringBuilder("<resources>\n");
    for (String id : ids) b.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.createDirectories(res.resolve("values"));
    // On a rerun over the same folder this file's own items count as declared, so ids comes out
    // empty and the file already written is kept.
    Files.writeString(res.resolve("values/zz_aapt1_ids.xml"), b.append("</resources>\n"));
  }

  static List<Path> list(Path dir, boolean deep) throws IOException {
    // try-with-resources closes the stream, which holds open directory handles while it is read.
    try (Stream<Path> s = deep ? Files.walk(dir) : Files.list(dir)) { return s.collect(Collectors.toList()); }
  }

  /** Unpacks each *.aar in dir into dir/<name>/ and its jars into classesDir; returns the unpacked dirs. */
  static List<Path> unpackAll(Path dir, Path classesDir) throws IOException {
    List<Path> result = new ArrayList<>();
    if (!Files.isDirectory(dir)) return result;
    for (Path aar : list(dir, false).stream().filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
      // For example target/aar/main/foo-1.0.aar unpacks into target/aar/main/foo-1.0/.
      Path target = dir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      unzip(aar, target, e -> true);
      List<Path> jars = new ArrayList<>(List.of(target.resolve("classes.jar")));
      if (Files.isDirectory(target.resolve("libs"))) jars.addAll(list(target.resolve("libs"), false));
      for (Path jar : jars) {
        // The exists check covers an AAR without classes.jar; the filter leaves out entries such
        // as com/x/R.class, com/x/R$id.class and com/x/BuildConfig.class, and aapt generates R
        // classes for the collected packages.
        if (jar.toString().endsWith(".jar") && Files.exists(jar))
          unzip(jar, classesDir, e -> !e.equals("META-INF/MANIFEST.MF") && !e.matches("(.*/)?(R(\\$[^/]*)?|BuildConfig)\\.class"));
      }
      result.add(target);
    }
    return result;
  }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !keep.test(e.getName())) continue;
        Path f = dest.resolve(e.getName()).normalize();
        // normalize resolves .. segments, so an entry such as ../x falls outside dest and fails
        // this check.
        if (!f.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
        Files.createDirectories(f.getParent());
        // REPLACE_EXISTING lets a later jar overwrite a same-named class from an earlier one and
        // lets reruns overwrite old output.
        Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
