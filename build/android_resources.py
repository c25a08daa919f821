#!/usr/bin/env python3
"""Build step (Maven's generate-sources): unpacks the library aars that copy-dependencies put in
target/aars, puts their classes into target/classes, and runs Debian's aapt (v1) over the app's
res and a rewritten copy of the libraries' res. It writes R.java for the app and for every
library package, the resource apk that Robolectric reads, and Robolectric's test_config.

Usage: android_resources.py <target dir> <framework-res.apk>"""
import glob, os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(target)
aar_dir, lib_res, r_dir = (os.path.join(target, d) for d in ("aar", "aar-res", "generated-sources/r"))
classes = os.path.join(target, "classes")
for d in (aar_dir, lib_res, r_dir):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unpack_jar(data):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
            if (name.endswith(".class") and not name.endswith("module-info.class")) or name.endswith(".kotlin_module"):
                jar.extract(name, classes)


def rewrite(text, values):
    """The rewrites that let aapt v1 read today's library resources."""
    if values:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'(<attr format="[^"]*"\s+)(name="android:[^"]+")', r"<attr \2", text)
        text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
        return text
    return text.replace('"@id/', '"@+id/')


packages = []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_dir, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            unpack_jar(jar)
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    r_txt = os.path.join(out, "R.txt")
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0 and package not in packages:
        packages.append(package)
    res = os.path.join(out, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for root, _, files in os.walk(res):
        for f in files:
            src = os.path.join(root, f)
            dst = os.path.join(lib_res, name, os.path.relpath(src, res))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if f.endswith(".xml"):
                text = open(src, encoding="utf-8").read()
                values = os.path.basename(root).startswith("values")
                open(dst, "w", encoding="utf-8").write(rewrite(text, values))
            else:
                shutil.copyfile(src, dst)

apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", framework,
       "-S", os.path.join(base, "src/main/res")]
for d in sorted(os.listdir(lib_res)):
    cmd += ["-S", os.path.join(lib_res, d)]
cmd += ["-A", os.path.join(base, "src/main/assets")] if os.path.isdir(os.path.join(base, "src/main/assets")) else []
cmd += ["-J", r_dir, "-F", apk, "--extra-packages", ":".join(packages)]
os.makedirs(r_dir, exist_ok=True)
subprocess.run(cmd, check=True)

# aapt v1 does not know android:lStar; MaterialButton reads ColorStateListItem_android_lStar.
core_r = os.path.join(r_dir, "androidx/core/R.java")
text = open(core_r, encoding="utf-8").read()
value = re.search(r"int ColorStateListItem_lStar = (\d+);", text).group(1)
text = text.replace("public static final int ColorStateListItem_lStar =",
                    "public static final int ColorStateListItem_android_lStar = %s;\n"
                    "        public static final int ColorStateListItem_lStar =" % value, 1)
open(core_r, "w", encoding="utf-8").write(text)

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.velrelin.carlobusiness\n"
            % (apk, os.path.join(base, "src/main/AndroidManifest.xml")))
