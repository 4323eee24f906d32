#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR of the dependency tree into target/aar-files/{main,all}.
#
#  1. unzip each AAR into target/aar/<name>/
#  2. put the classes of AARs on the class paths: the classes.jar (and libs/*.jar) of main AARs are
#     unzipped into target/classes, those of test-only AARs into target/test-classes (Maven puts
#     no AAR on a class path, and a folder it already has on the path is the only place to add them)
#  3. aapt (Debian's aapt 1): link src/main/res with every AAR res/ folder against the framework,
#     write target/android/resources.ap_ and, from each AAR R.txt, R.java for every AAR package;
#     drop the app's own generated R.java (the project keeps its own, with fixed ids) after checking
#     that aapt gave every resource of that R.java the same id
#  0. link the sources of the build into target/main-src: src/main/java and stubs/android, less the files
#     that tools/excluded-sources.txt lists (paths under src/main/java; parts still outside the build)
#  4. write com/android/tools/test_config.properties so that Robolectric finds the resource apk
#     and the manifest
set -euo pipefail

BASE=${1:?project dir}
T=${2:?target dir}
APP_PKG=net.solmenix.library
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-prep: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

# ---- 0. sources
SRC=$T/main-src
rm -rf "$SRC"; mkdir -p "$SRC"
declare -A EXCLUDED=()
while read -r f; do [ -n "$f" ] && [ "${f:0:1}" != "#" ] && EXCLUDED[$f]=1; done < <(cat "$BASE/tools/excluded-sources.txt" 2>/dev/null)
n_src=0
for root in "$BASE/src/main/java" "$BASE/stubs/android"; do
  [ -d "$root" ] || continue
  while IFS= read -r f; do
    rel=${f#$root/}
    [ -n "${EXCLUDED[$rel]:-}" ] && continue
    mkdir -p "$SRC/$(dirname "$rel")"; ln -s "$f" "$SRC/$rel"; n_src=$((n_src+1))
  done < <(find "$root" -type f \( -name '*.kt' -o -name '*.java' \))
done
echo "android-prep: $n_src source files in the build, ${#EXCLUDED[@]} excluded"

AARF=$T/aar-files
AAR=$T/aar
OUT=$T/android
GEN=$T/generated-sources/r
rm -rf "$AAR" "$OUT" "$GEN"
mkdir -p "$AAR" "$OUT/assets" "$OUT/r-app" "$GEN" "$T/classes" "$T/test-classes"

# ---- 1+2. unzip AARs, classes onto the class paths
declare -A MAIN=()
for f in "$AARF"/main/*.aar; do MAIN[$(basename "$f")]=1; done
n_main=0; n_test=0
for f in "$AARF"/main/*.aar "$AARF"/all/*.aar; do
  name=$(basename "$f" .aar)
  d=$AAR/$name
  [ -d "$d" ] && continue
  unzip -qq -o "$f" -d "$d" -x 'jni/*' 'lint.jar' 'prefab/*' 2>&1 | { grep -v '^caution: excluded filename not matched' || true; } >&2
  if [ -n "${MAIN[$name.aar]:-}" ]; then dest=$T/classes; n_main=$((n_main+1)); else dest=$T/test-classes; n_test=$((n_test+1)); fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # keep META-INF/*.kotlin_module: kotlinc needs them to find top-level functions
    unzip -qq -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 2>&1 | { grep -v '^caution: excluded filename not matched' || true; } >&2
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$OUT/assets/"
done
echo "android-prep: classes of $n_main main AARs -> target/classes, $n_test test-only AARs -> target/test-classes"

# ---- 3. resources
# aapt 1 links against Debian's framework-res.apk (Android 10, API 29) and predates some aapt 2
# syntax: tools/aapt1-compat.py rewrites each AAR res/ folder so that aapt 1 takes it.
patch_res() { python3 "$BASE/tools/aapt1-compat.py" "$1"; }

RES_ARGS=(-S "$BASE/src/main/res")
for d in "$AAR"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    patch_res "$d/res"
    RES_ARGS+=(-S "$d/res")
  fi
done

# Robolectric (binary resources) reads the activities etc. from the manifest compiled into the
# resource apk; there is no manifest merger here.
MANIFEST=$BASE/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -A "$OUT/assets" \
  -J "$OUT/r-app" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_" \
  > "$OUT/aapt.log" 2>&1 || { cat "$OUT/aapt.log" >&2; echo "android-prep: aapt failed" >&2; exit 1; }
echo "android-prep: aapt linked $(( ${#RES_ARGS[@]} / 2 )) res folders"
# library R classes: each AAR's R.txt symbols with the ids aapt gave them
python3 "$BASE/tools/gen-library-r.py" "$OUT/R.txt" "$GEN" "$AAR"/*/

# the app's R: the project keeps its own R.java with fixed ids; check that aapt gave the same ids
APP_R_GEN=$OUT/r-app/${APP_PKG//.//}/R.java
APP_R_SRC=$BASE/src/main/java/${APP_PKG//.//}/R.java
if [ -f "$APP_R_SRC" ]; then
  python3 - "$APP_R_SRC" "$APP_R_GEN" <<'EOF'
import re, sys
def load(p):
    cur, d = None, {}
    for line in open(p):
        m = re.search(r'^\s*public static final class (\w+)', line)
        if m and m.group(1) != 'R': cur = m.group(1); continue
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and cur: d[(cur, m.group(1))] = int(m.group(2), 0)
    return d
src, gen = load(sys.argv[1]), load(sys.argv[2])
bad = [(k, v, gen.get(k)) for k, v in src.items() if gen.get(k) != v]
for k, v, g in bad[:20]:
    print(f'android-prep: R.{k[0]}.{k[1]}: R.java has 0x{v:08x}, aapt gave {hex(g) if g is not None else "nothing"}', file=sys.stderr)
# ids that aapt handed to other resources but R.java reserves
owner = {}
for k, v in gen.items():
    owner.setdefault(v, []).append(k)
clash = [ (v, o) for v, o in owner.items() if len(o) > 1 and not all(x[0] == 'styleable' for x in o)]
if bad or clash:
    print(f'android-prep: {len(bad)} ids differ, {len(clash)} ids shared', file=sys.stderr); sys.exit(1)
print(f'android-prep: all {len(src)} ids of R.java match the resource apk')
EOF
fi

# ---- 4. Robolectric
cp "$MANIFEST" "$OUT/AndroidManifest.xml"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prep: done"
