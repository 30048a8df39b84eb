#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar-main and target/aar-test, puts their classes on the class paths, and makes R.java and
# target/resources.ap_ with Debian's aapt from src/main/res and the AARs' res.
# Usage: build-res.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
# Nothing to do while the resource package is newer than every resource and the manifest.
if [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$T/resources.ap_")" ]; then
    exit 0
fi
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/tmp"

res=()
pkgs=()
for scope in main test; do
    [ "$scope" = main ] && classes="$T/classes" || classes="$T/test-classes"
    for aar in "$T"/aar-$scope/*.aar; do
        [ -e "$aar" ] || continue
        [ "$scope" = test ] && [ -e "$T/aar-main/$(basename "$aar")" ] && continue
        d="$T/aar-x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
        if [ "$scope" = main ] && [ -d "$d/res" ]; then
            # Debian's aapt rejects the <id name="x"/> shorthand in values.
            find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$1" --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
