#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar/{main,test},
# puts their classes on the class path, and has aapt2 link the app's resources with theirs into
# target/resources.ap_ and the R classes into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=app/src/main/AndroidManifest.xml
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
manifest = re.search(r'package="([^"]+)"', open('app/src/main/AndroidManifest.xml').read()).group(1)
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
for d in usedcar app; do
  if [ -d $d/src/main/res ]; then
    aapt2 compile --dir $d/src/main/res -o target/aapt2/$d.zip
    overlays+=(-R target/aapt2/$d.zip)
  fi
done
aapt2 link --auto-add-overlay --no-version-vectors --warn-manifest-validation \
  --manifest "$MANIFEST" -I "$FRAMEWORK" -o target/resources.ap_.new --java target/generated-sources/r.new \
  ${extra:+--extra-packages "$extra"} "${overlays[@]}" -A app/src/main/assets
# 4. An integer entry that aliases an @array (an old array id where the integer type stands now) gets the
#    array's bag, under its own key: getStringArray reads only a bag at the id itself, of whatever type.
python3 - target/resources.ap_.new <<'EOF'
import struct, sys, zipfile
ap = sys.argv[1]
with zipfile.ZipFile(ap) as z:
    infos = z.infolist()
    files = {i.filename: z.read(i) for i in infos}
arsc = files['resources.arsc']

def chunks(data, start, end):
    while start < end:
        size = struct.unpack_from('<I', data, start + 4)[0]
        yield data[start:start + size]
        start += size

def with_size(chunk, body):
    header = bytearray(chunk[:struct.unpack_from('<H', chunk, 2)[0]])
    struct.pack_into('<I', header, 4, len(header) + len(body))
    return bytes(header) + body

def type_names(package):
    pool = package[struct.unpack_from('<I', package, 268)[0]:]
    count, flags, strings = struct.unpack_from('<I4xII', pool, 8)
    names = []
    for i in range(count):
        at = strings + struct.unpack_from('<I', pool, struct.unpack_from('<H', pool, 2)[0] + 4 * i)[0]
        if flags & 0x100:   # UTF-8: char count, byte count, bytes
            at += 2 if pool[at] & 0x80 else 1
            n = pool[at] & 0x7f
            names.append(pool[at + 1:at + 1 + n].decode())
        else:
            n = struct.unpack_from('<H', pool, at)[0]
            names.append(pool[at + 2:at + 2 + 2 * n].decode('utf-16-le'))
    return names

def entries(chunk):
    header, count, start = struct.unpack_from('<H8xII', chunk, 2)
    found = {}
    for i in range(count):
        at = struct.unpack_from('<I', chunk, header + 4 * i)[0]
        if at != 0xffffffff:
            at += start
            size, flags = struct.unpack_from('<HH', chunk, at)
            size += 12 * struct.unpack_from('<I', chunk, at + 12)[0] if flags & 1 else struct.unpack_from('<H', chunk, at + size)[0]
            found[i] = chunk[at:at + size]
    return found

def package_with_bags(package):
    names = type_names(package)
    if 'integer' not in names or 'array' not in names:
        return package
    integer, array = names.index('integer') + 1, names.index('array') + 1
    parts = list(chunks(package, struct.unpack_from('<H', package, 2)[0], len(package)))
    config = lambda c: c[20:struct.unpack_from('<H', c, 2)[0]]
    arrays = {config(c): entries(c) for c in parts if c[:2] == b'\x01\x02' and c[8] == array}
    for n, c in enumerate(parts):
        if c[:2] != b'\x01\x02' or c[8] != integer:
            continue
        found, changed = entries(c), False
        bags = arrays.get(config(c)) or arrays.get(config(c)[:4] + bytes(len(config(c)) - 4)) or {}
        for i, e in found.items():
            flags, key, kind, ref = struct.unpack_from('<2xHI3xBI', e)
            bag = bags.get(ref & 0xffff)
            if not flags & 1 and kind == 1 and ref >> 16 == (package[8] << 8 | array) and bag:
                found[i], changed = struct.pack('<HHI', 16, flags | 1, key) + bag[8:], True
        if changed:
            header, count = struct.unpack_from('<H', c, 2)[0], struct.unpack_from('<I', c, 12)[0]
            offsets, data = [], b''
            for i in range(count):
                offsets.append(len(data) if i in found else 0xffffffff)
                data += found.get(i, b'')
            parts[n] = with_size(c, struct.pack('<%dI' % count, *offsets) + data)
    return with_size(package, b''.join(parts))

table = [package_with_bags(c) if c[:2] == b'\x00\x02' else c for c in chunks(arsc, 12, len(arsc))]
files['resources.arsc'] = with_size(arsc, b''.join(table))
with zipfile.ZipFile(ap, 'w') as z:
    for i in infos:
        z.writestr(i, files[i.filename])
EOF
mv target/resources.ap_.new target/resources.ap_
# the app's Manifest class stands among the first commit's sources under app/, as its given R classes do
rm -f target/generated-sources/r.new/com/miravex/autohome/Manifest.java
rm -rf target/generated-sources/r
mv target/generated-sources/r.new target/generated-sources/r
