#!/bin/bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
# Copies src/main/java into <target>/src-build, less the files named in build-excluded.txt
# (first-commit files that don't compile yet), and writes BuildConfig.java for the app package.
set -euo pipefail
BASE="$1"; T="$2"; APP_PKG="$3"; BASE_URL="$4"; LICENCE_URL="$5"; MAPS_URL="$6"; ROUTES_URL="$7"
OUT="$T/src-build"
rm -rf "$OUT"; mkdir -p "$OUT"
cp -a "$BASE/src/main/java/." "$OUT/"
grep -v '^\s*#' "$BASE/build-excluded.txt" | sed 's/\s*#.*//' | while read -r f; do
  [ -n "$f" ] && rm -f "$OUT/$f"
done
D="$T/generated-sources/buildconfig/${APP_PKG//.//}"
mkdir -p "$D"
cat > "$D/BuildConfig.java" <<JAVA
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BASE_URL = "$BASE_URL";
  public static final String LICENCE_URL = "$LICENCE_URL";
  public static final String MAPS_URL = "$MAPS_URL";
  public static final String ROUTES_URL = "$ROUTES_URL";
}
JAVA
