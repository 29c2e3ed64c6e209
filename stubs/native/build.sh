#!/bin/sh
# Stand-in for the native survey engine, written for this project: builds the two empty JNI
# libraries (libModelsJni.so, libguid.so) that System.loadLibrary must find.
#
# Usage: stubs/native/build.sh <output dir>
# Needs gcc and a JDK (JAVA_HOME, or the javac found on PATH). Builds for the machine it runs on
# (x86_64 or aarch64). Put <output dir> on java.library.path (-Djava.library.path=<output dir>).
set -eu

if [ $# -ne 1 ]; then
    echo "usage: $0 <output dir>" >&2
    exit 2
fi
out=$1
here=$(cd "$(dirname "$0")" && pwd)

if [ -z "${JAVA_HOME:-}" ]; then
    javac_path=$(command -v javac || true)
    if [ -z "$javac_path" ]; then
        echo "$0: set JAVA_HOME (no javac on PATH)" >&2
        exit 1
    fi
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$javac_path")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    echo "$0: $JAVA_HOME/include/jni.h not found (JAVA_HOME must be a JDK)" >&2
    exit 1
fi

CC=${CC:-gcc}
mkdir -p "$out"
for lib in ModelsJni:models_jni.c guid:guid.c; do
    name=${lib%%:*}
    src=${lib#*:}
    "$CC" -shared -fPIC -O2 -Wall \
        -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$out/lib$name.so" "$here/$src"
done
echo "built $out/libModelsJni.so $out/libguid.so"
