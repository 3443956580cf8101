#!/usr/bin/env bash
# Developer aid: compiles every source (no excludes) into a scratch folder and prints javac's
# errors, so that one can see what is still missing without touching target/classes.
# Needs one `mvn compile` run before (for target/aars and the generated R).
# Usage: build/check.sh [out-file]   (errors go to out-file, default /tmp/check-errors.txt)
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:-/tmp/check-errors.txt}
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
cp=$(cat target/cp.txt):$(ls target/aars/*/classes.jar | tr '\n' ':')
scratch=$(mktemp -d)
build/aapt.sh target "$scratch/r" "$scratch/res.ap_" || exit 1
find src/main/java stubs/android "$scratch/r" -name '*.java' > "$scratch/files"
javac -nowarn -Xlint:none -Xmaxerrs 100000 -encoding UTF-8 --release 17 -d "$scratch/classes" \
  -cp "$cp" @"$scratch/files" > "$out" 2>&1
echo "errors: $(grep -c ': error:' "$out")  (in $out)"
rm -rf "$scratch"
