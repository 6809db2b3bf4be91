#!/bin/sh
# Builds the printer stand-in (prn2_jni.c) into target/native/libprn2_jni.so, the library that
# com.evsavex.drv.print loads. Run from anywhere; the output goes under the project root.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$ROOT/target/native"
${CC:-gcc} -O2 -Wall -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$ROOT/target/native/libprn2_jni.so" "$ROOT/stubs/printer/prn2_jni.c"
