#!/usr/bin/env bash
# Android steps of the Maven build: AAR classes, aapt (R and resources.ap_), and kotlinc (main or test).
# Usage: android.sh main|test <build dir>
set -euo pipefail
step=$1; T=$2; P=$(cd "$(dirname "$0")/.." && pwd)
KC="$T/kotlinc"
kotlinc() { # out, classpath, sources... (skipped while no source is newer than the last output)
  local out=$1 cp=$2; shift 2
  if [ -f "$out.done" ] && [ -z "$(find $W "$P/stubs" -newer "$out.done" -type f | head -1)" ]; then return; fi
  rm -rf "$out" "$out.done"; mkdir -p "$out"
  java -Xmx2g -cp "$KC/kotlin-compiler-embeddable-1.7.22.jar:$KC/kotlin-stdlib-1.7.22.jar:$KC/kotlin-script-runtime-1.7.22.jar:$KC/kotlin-reflect-1.7.22.jar:$KC/kotlin-daemon-embeddable-1.7.22.jar:$KC/trove4j-1.0.20200330.jar:$KC/annotations-13.0.jar" \
    org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn \
    -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$KC/kotlin-android-extensions-1.7.22.jar" \
    -P plugin:org.jetbrains.kotlin.android:package=com.lornelio.zekj \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$P/src/main/res" \
    -cp "$cp" -d "$out" "$@"
  touch "$out.done"
}
unaar() { # aar list file, classes dir, res list var
  for aar in $(tr ':' ' ' < "$1"); do
    local d="$T/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    echo "$d"
  done
}
if [ "$step" = main ]; then
  mkdir -p "$T/classes" "$T/android" "$T/generated-sources/r"
  dirs=$(unaar "$T/cp/aars.txt" "$T/classes")
  rm -rf "$T/classes/META-INF"
  res=(); pk=()
  for d in $dirs; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  done
  extra=$(IFS=:; echo "com.lornelio.baseframe:${pk[*]}")
  assets=(); [ -d "$P/src/main/assets" ] && assets=(-A "$P/src/main/assets")
  aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$P/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
  cp "$P/src/main/AndroidManifest.xml" "$T/android/AndroidManifest.xml"
  cp=$(cat "$T/cp/jars.txt"):$T/classes; W="$P/src/main"
  kotlinc "$T/kotlin-classes" "$cp" "$P/src/main/java" "$P/stubs" \
    "$T/generated-sources/r/com/lornelio/zekj/R.java" "$T/generated-sources/r/com/lornelio/baseframe/R.java"
  cp -r "$T/kotlin-classes/." "$T/classes/"
else
  [ -n "$(find "$P/src/test/kotlin" -name "*.kt" 2>/dev/null)" ] || exit 0
  mkdir -p "$T/test-classes"
  grep -vxFf <(tr ':' '\n' < "$T/cp/aars.txt") <(tr ':' '\n' < "$T/cp/test-aars.txt") | tr '\n' ':' > "$T/cp/test-only-aars.txt" || true
  unaar "$T/cp/test-only-aars.txt" "$T/test-classes" > /dev/null
  rm -rf "$T/test-classes/META-INF"
  W="$P/src"; src=("$P/src/test/kotlin")
  # -Dkt.tests=A,B compiles only AppTest and the named test files (while other tests are being written)
  if [ -n "${3:-}" ]; then src=("$P/src/test/kotlin/com/lornelio/zekj/AppTest.kt"); for n in ${3//,/ }; do src+=("$(find "$P/src/test/kotlin" -name "$n.kt")"); done; rm -f "$T/test-kotlin-classes.done"; fi
  kotlinc "$T/test-kotlin-classes" "$(cat "$T/cp/test-jars.txt"):$T/classes:$T/test-classes" "${src[@]}"
  cp -r "$T/test-kotlin-classes/." "$T/test-classes/"
fi
