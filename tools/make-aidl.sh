#!/bin/bash
# Generates Java (Stub/Proxy) from the AIDL interfaces under SRC_AIDL into OUT_DIR with Debian's
# aidl. *.preprocessed files in SRC_AIDL declare interfaces already written in Java (given with -p).
# Usage: tools/make-aidl.sh SRC_AIDL OUT_DIR
set -euo pipefail
src=$1 out=$2
mkdir -p "$out"
pre=()
while IFS= read -r -d '' p; do pre+=(-p "$p"); done < <(find "$src" -name '*.preprocessed' -print0)
find "$src" -name '*.aidl' -print0 | sort -z | xargs -0 -r aidl --lang=java -I"$src" ${pre[@]+"${pre[@]}"} -o "$out"
