#!/bin/bash
# Unpacks the AARs that Maven resolved (their classes into target/classes, or target/test-classes
# for test-only ones), runs aapt once over the app's and the AARs' resources to make R.java and the
# resource package, and writes Robolectric's test_config.properties.
# Arguments: the project folder, the folder aapt writes R.java into.
set -e
base=$1
rdir=$2
cd "$base"
t=$base/target
mkdir -p "$rdir" "$t/classes" "$t/test-classes/com/android/tools" "$t/aars" src/main/assets

list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
runtime=$(list "$t/aar-runtime.txt")
testonly=$(comm -13 <(list "$t/aar-runtime.txt" | sort) <(list "$t/aar-test.txt" | sort))

unpack() { # aar, number, classes folder
    local d=$t/aars/$2
    if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
        rm -rf "$d" && mkdir -p "$d"
        unzip -qo "$1" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$3"
        done
        touch "$d/.done"
    fi
}

n=0
res=()
pkgs=()
for a in $runtime; do
    n=$((n + 1))
    unpack "$a" "$n" "$t/classes"
    d=$t/aars/$n
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for a in $testonly; do
    n=$((n + 1))
    unpack "$a" "$n" "$t/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.nortazo
PROPS
