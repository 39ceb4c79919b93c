#!/usr/bin/env bash
# Builds each stubs/native/*.c into lib<name>.so in the given folder (JNI stand-ins for the SDK's native libraries).
# Arguments: the JDK's home, the output folder.
set -euo pipefail
java_home=$1; out=$2; here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
shopt -s nullglob
for src in "$here"/*.c; do
  name=$(basename "$src" .c)
  gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" -o "$out/lib$name.so" "$src"
done
