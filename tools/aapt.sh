#!/bin/sh
# Build step (pom.xml, generate-sources): puts each AAR's classes on the class path, then has
# Debian's aapt write R for the app, its other R packages and the libraries, and the resources
# file with the Robolectric config that names it. Arguments: the target folder, the R folder.
set -e
t=$1; gen=$2
mkdir -p "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res=""
pkgs="ru.yandex.searchlib:ru.yandex.speechkit:com.yandex.pulse:ru.yandex.android.searchlib.res:ru.yandex.searchlib.core:ru.yandex.searchlib.widget.ext"
for a in "$t"/aars/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir "$d" && (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
    # old aapt knows <item type="id">, not aapt2's <id> tag
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' \
      -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -d "$d/res" ] || continue
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  $assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$pkgs" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.yandex.widget\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
