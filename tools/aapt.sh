#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar/{main,test},
# puts their classes on the class path, and has aapt link the app's resources with theirs into
# target/resources.ap_ and the R classes into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=001_com/src/main/AndroidManifest.xml
mkdir -p target/classes target/aar-test-classes target/generated-sources/r

# 1. AARs: each one unpacked beside itself; classes.jar and libs/*.jar into the class folders
res_dirs=()
aar_packages=()
for scope in main test; do
  dest=target/classes
  [ "$scope" = test ] && dest=target/aar-test-classes
  for aar in target/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
      done
      touch "$dir"
    fi
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
      aar_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# 2. R packages: each package whose code names its R (imported, or used in its own package),
#    less the manifest's package and the packages whose R.java the sources already hold
extra=$(python3 - "${aar_packages[@]}" <<'EOF'
import os, re, sys
roots = [d + '/src/main/java' for d in sorted(os.listdir('.')) if os.path.isdir(d + '/src/main/java')] + ['stubs']
given, wanted = set(), set(a for a in sys.argv[1:] if a)
for root in roots:
    for dp, dn, fn in os.walk(root):
        for f in fn:
            if not f.endswith('.java'):
                continue
            if f == 'R.java':
                given.add(os.path.relpath(dp, root).replace('/', '.'))
                continue
            if re.search(r'\.\d+\.java$', f):
                continue
            src = open(os.path.join(dp, f), errors='replace').read()
            src = re.sub(r'/\*.*?\*/|//[^\n]*', '', src, flags=re.S)
            wanted.update(m.group(1) for m in re.finditer(r'^import\s+(?:static\s+)?([a-z][\w.]*)\.R(?:\.\w+)*\s*;', src, re.M))
            m = re.search(r'^package\s+([\w.]+)\s*;', src, re.M)
            if m and re.search(r'(?<![\w.])R\.[a-z]+\.\w', src) and not re.search(r'^import\s+[\w.]+\.R\s*;', src, re.M):
                wanted.add(m.group(1))
manifest = re.search(r'package="([^"]+)"', open('001_com/src/main/AndroidManifest.xml').read()).group(1)
print(':'.join(sorted(wanted - given - {manifest})))
EOF
)

# 3. aapt: the app's resources first, then the plug-in's, then the AARs'
app_res=()
for d in 001_com/src/main/res 002_com/src/main/res; do
  [ -d "$d" ] && app_res+=(-S "$d")
done
rm -rf target/generated-sources/r.new
mkdir -p target/generated-sources/r.new
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${app_res[@]}" "${res_dirs[@]}" \
  -I "$FRAMEWORK" -F target/resources.ap_ -J target/generated-sources/r.new \
  ${extra:+--extra-packages "$extra"}
rm -rf target/generated-sources/r
mv target/generated-sources/r.new target/generated-sources/r
