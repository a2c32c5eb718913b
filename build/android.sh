#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, called from pom.xml:
#   resources       unpack the AARs' classes onto the class path, run Debian's aapt 1 over the app's and
#                   the AARs' res (R classes and target/resources.ap_), write Robolectric's test config
#   kotlin-classes  copy kotlinc's output (kept apart from the AAR classes) to target/classes for javac
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PACKAGE=com.norvino.cadeauboxbeneficiary
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack_classes() { # aar, destination
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$2"
  done
  rm -rf "$tmp"
}

resources() {
  mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
  rm -rf "$T/aar-res"
  local res_args=() packages=()
  for aar in "$T"/aars/main/*.aar; do
    unpack_classes "$aar" "$T/classes"
    local name; name=$(basename "$aar" .aar)
    local dir="$T/aar-res/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt 1 reads neither <id name=".."/> nor format= on a redeclared android: attr,
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      # nor a layout's @id/ reference to an id that the same layout declares further down
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
  for aar in "$T"/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack_classes "$aar" "$T/test-classes"
  done
  # the code reads R from its own package too (com.norvino.smartboxbeneficiary.R.id...)
  packages+=(com.norvino.smartboxbeneficiary)
  pin_resource_ids
  local extra; extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
  local assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$T/generated-res" "${res_args[@]}" \
    "${assets[@]}" -I "$FRAMEWORK" --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
CONF
}

# Code reads some view ids through ResourceIds.java's literal values: each id that ResourceIds names and
# some res (the app's or an AAR's) declares (attr enum and flag values included) is pinned there, in a generated values/public.xml.
pin_resource_ids() {
  mkdir -p "$T/generated-res/values"
  python3 - src/main/java/com/norvino/smartboxbeneficiary/ResourceIds.java src/main/res "$T/aar-res" \
    > "$T/generated-res/values/public.xml" <<'PY'
import os, re, sys
values = dict(re.findall(r'\b(\w+)\s*=\s*(\d+)\s*;', open(sys.argv[1]).read()))
declared = set()
for root in sys.argv[2:]:
    for folder, _, files in os.walk(root):
        for name in files:
            if name.endswith('.xml'):
                text = open(os.path.join(folder, name), encoding='utf-8').read()
                declared.update(re.findall(r'@\+id/(\w+)', text))
                declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"', text))
                declared.update(re.findall(r'<item[^>]*name="(\w+)"[^>]*type="id"', text))
                declared.update(re.findall(r'<(?:enum|flag) name="(\w+)"', text))  # aapt gives these ids too
print('<resources>')
for name in sorted(declared & set(values)):
    print('  <item type="id" name="%s"/><public type="id" name="%s" id="0x%08x"/>' % (name, name, int(values[name])))
print('</resources>')
PY
}

kotlin_classes() {
  mkdir -p "$T/classes"
  [ -d "$T/kotlin-classes" ] && cp -r "$T/kotlin-classes/." "$T/classes/"
  return 0
}

case "${1:-}" in
  resources) resources ;;
  kotlin-classes) kotlin_classes ;;
  *) echo "usage: $0 resources|kotlin-classes" >&2; exit 2 ;;
esac
