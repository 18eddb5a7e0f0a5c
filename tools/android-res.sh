#!/bin/bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
# 1) puts classes.jar (+ libs/*.jar) of every unpacked AAR on the class path by unzipping it into
#    target/classes (main AARs) or target/test-classes (test-only AARs such as androidx.test:monitor);
# 2) links app + library res with aapt v1 against framework-res (API 29): R.java for the app package
#    and every library package, and a resource apk for Robolectric;
# 3) writes com/android/tools/test_config.properties for Robolectric's binary-resource mode.
set -euo pipefail
BASE="$1"; APP_PKG="$2"
T="${3:-$BASE/target}"
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aapt"

# unzip the .aar files that maven-dependency-plugin:copy-dependencies put in target/aar/{main,test}-files
for kind in main test; do
  rm -rf "$T/aar/$kind"; mkdir -p "$T/aar/$kind"
  for f in "$T/aar/$kind-files"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); mkdir -p "$T/aar/$kind/$n"; unzip -qo "$f" -d "$T/aar/$kind/$n"
  done
done

extract_classes() { # $1 = aar dir, $2 = dest
  local d="$1" j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 'module-info.class'
    # Kotlin's module files, so kotlinc sees top-level functions of Kotlin AARs (lifecycleScope)
    [ -f "$j" ] && { unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true; }
  done
  return 0
}
for d in "$T"/aar/main/*/;  do extract_classes "$d" "$T/classes"; done
for d in "$T"/aar/test/*/;  do [ -d "$d" ] && extract_classes "$d" "$T/test-classes"; done

# aapt v1 vs res written for aapt2: rewrite the unpacked copies (never the .aar files)
#  - <id name="x"/>  ->  <item type="id" name="x"/>          (lifecycle, savedstate: "Found tag id where item is expected")
#  - <string>..%s..%s..</string> -> formatted="false"   (osmdroid: "Multiple substitutions specified in non-positional format")
#  - <attr format=".." name="android:x"/> -> no format       (constraintlayout: "Attribute android:alpha has already been defined")
find "$T"/aar/main/*/res -path '*/values*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r perl -pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<string((?![^>]*formatted=)[^>]*)>([^<]*%[sd][^<]*%[sd][^<]*)</string>}{<string$1 formatted="false">$2</string>}g;
  s{<attr(\s[^>]*?)(/?)>}{my($a,$c)=($1,$2); $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a$c>"}ge;'

#  - layouts: forward refs "@id/x" to ids created later -> "@+id/x" (material 1.4.0: "No resource found ... @id/...")
find "$T"/aar/main/*/res \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -print0 2>/dev/null | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

RES=(-S "$BASE/src/main/res")
PKGS=()
for d in "$T"/aar/main/*/; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done
# library assets (e.g. threetenabp's time-zone data), merged into one folder for aapt's single -A
rm -rf "$T/aapt/assets"; mkdir -p "$T/aapt/assets"
for d in "$T"/aar/main/*/; do
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/aapt/assets/"; fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  --extra-packages "$EXTRA" \
  -A "$T/aapt/assets" -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages, ${#RES[@]} res args, apk $T/aapt/resources.ap_"
