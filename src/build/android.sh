#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, from the project dir, after maven-dependency-plugin
# has copied every AAR dependency (all scopes) to target/aar/.
# 1. unpacks each AAR and unzips its classes.jar (+ libs/*.jar) into target/classes;
# 2. runs aapt once over app + library res: R.java (final ids) for the app package and every
#    library package -> target/generated-sources/r, compiled resources + assets -> target/resources.ap_
set -euo pipefail
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r"
S=(); P=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; mark=$T/classes/.aar-$(basename "$d")
  if [ ! -e "$mark" ] || [ "$aar" -nt "$mark" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j"); fi; done
    touch "$mark"
  fi
  # androidx.core's res is a superset of support-compat's; aapt rejects the repeated enum attrs
  # ("Attribute fontStyle already defined with incompatible format"), so support-compat's res is left out.
  if [[ -d $d/res && $d != *support-compat-* ]]; then S+=(-S "$d/res"); fi
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${S[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" \
  -F "$T/resources.ap_"
# a <permission> in the manifest makes aapt write Manifest.java into every package; the app has its own
find "$T/generated-sources/r" -name Manifest.java -delete
