#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar/{main,test},
# puts their classes on the class path, and has aapt2 link the app's resources with theirs into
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
      [ -d "$dir/res" ] && res_dirs+=("$dir/res")
      aar_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# 2. R packages: each package whose code names its R (imported, or used in its own package),
#    less the manifest's package and the packages whose R.java the sources already hold
extra=$(python3 - "${aar_packages[@]}" <<'EOF'
import os, re, sys
roots = [d + '/src/main/java' for d in sorted(os.listdir('.')) if os.path.isdir(d + '/src/main/java')] + ['stubs/java']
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

# 3. aapt2: each res folder compiled on its own, then linked as overlays, the last one winning: the
#    AARs', the plug-in's, then the app's. values/public.xml pins the ids that the given R classes hold.
rm -rf target/aapt2 target/generated-sources/r.new
mkdir -p target/aapt2 target/generated-sources/r.new
overlays=()
for res in "${res_dirs[@]}"; do
  out=target/aapt2/$(basename "$(dirname "$res")").zip
  aapt2 compile --legacy --dir "$res" -o "$out"
  overlays+=(-R "$out")
done
for d in 002_com 001_com; do
  if [ -d $d/src/main/res ]; then
    aapt2 compile --dir $d/src/main/res -o target/aapt2/$d.zip
    overlays+=(-R target/aapt2/$d.zip)
  fi
done
aapt2 link --auto-add-overlay --no-version-vectors --warn-manifest-validation \
  --manifest "$MANIFEST" -I "$FRAMEWORK" -o target/resources.ap_.new --java target/generated-sources/r.new \
  ${extra:+--extra-packages "$extra"} "${overlays[@]}" -A 001_com/src/main/assets
mv target/resources.ap_.new target/resources.ap_
# the app's Manifest class stands in the first commit (001_com), as its given R classes do
rm -f target/generated-sources/r.new/com/miravex/autohome/Manifest.java
rm -rf target/generated-sources/r
mv target/generated-sources/r.new target/generated-sources/r
