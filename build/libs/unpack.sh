#!/usr/bin/env bash
# Build step of build/libs: unpacks each AAR that Maven copied into target/aarfiles into
# target/aar/<name> (the two built on the old support library jetified first) and merges their classes into target/classes.
set -euo pipefail
target=$1; classpath=$2
rm -rf "$target/aar"; mkdir -p "$target/aar" "$target/classes"
for support in com.afollestad.material-dialogs.core me.zhanghai.android.materialprogressbar.library; do
  java -classpath "$classpath" "$(dirname "$0")/../Jetify.java" \
    "$target/aarfiles/$support.aar" "$target/aarfiles/$support.jetified.aar"
  rm "$target/aarfiles/$support.aar"
done
for aar in "$target"/aarfiles/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes"; fi
  done
done
