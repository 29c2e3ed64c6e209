#!/usr/bin/env bash
# Build step of build/app: links src/main/res with the libraries' resources (unpacked by build/libs)
# using Debian's aapt against framework-res.apk (API 29), writing R for the app's packages and each
# library's package, the resource package for Robolectric, and Robolectric's test_config.properties.
set -euo pipefail
root=$1; target=$2
aars="$root/build/libs/target/aar"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"; work="$target/aapt-res"
rm -rf "$gen" "$work"; mkdir -p "$gen" "$work" "$target/classes/com/android/tools"
# R is also written under the other package names that the code imports it from.
packages="app"
resdirs=(-S "$root/src/main/res")
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
  if [ -d "$dir/res" ]; then
    # Debian's aapt is Android 10's: it lacks the newer framework attribute android:lStar (the
    # libraries' styleables get a plain attribute whose R field has the same name, and its other uses
    # are left out), and it needs ids, forward id references and redeclared framework attributes
    # in the form it reads.
    cp -r "$dir/res" "$work/$name"
    find "$work/$name" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' -e '/android:lStar/d'
    find "$work/$name" -name '*.xml' ! -path '*values*' -print0 | xargs -0 -r sed -i \
      -e '/android:lStar/d' -e 's/"@id\//"@+id\//g'
    resdirs+=(-S "$work/$name")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${resdirs[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.bratenix.android
PROPS
