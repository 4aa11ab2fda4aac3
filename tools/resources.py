#!/usr/bin/env python3
"""Build tooling, run by hand from /work/main after a build: python3 tools/resources.py

Writes the app's resources: every resource that the sources name through an R class or write as a
number (0x7f......), in its plainest working form, under app/src/main/res (the ones that only
usedcar names under usedcar/src/main/res), and values/public.xml, which pins each resource that a
given R.java of app names at the id that it holds there, and each number in the code at itself.
Where a given R class lacks a field that the code reads from it, the field is added to that R.java at
a free id. Its output is committed; run it again when sources, the build or the AARs change (it reads
target/classes and target/aar to know which view classes are in the build and what the AARs define).
"""
import collections
import os
import re
import shutil
import struct
import sys
import zipfile
import zlib

APP_RES = 'app/src/main/res'
PLUGIN_RES = 'usedcar/src/main/res'
ROOTS = sorted(d + '/src/main/java' for d in os.listdir('.') if os.path.isdir(d + '/src/main/java')) + ['stubs']
ANDROID_ALL = os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/'
                                 'android-all-15-robolectric-14663667-2.jar')

# type ids of the app's package, as aapt2 gave them to the R.java files of app (aapt2 links the
# resources too, so each pin stands at the id that a given R class names)
TYPE_IDS = {'anim': 0x01, 'animator': 0x02, 'array': 0x03, 'attr': 0x04, 'bool': 0x05, 'color': 0x06,
            'dimen': 0x07, 'drawable': 0x08, 'font': 0x09, 'id': 0x0a, 'integer': 0x0b, 'layout': 0x0c,
            'mipmap': 0x0d, 'raw': 0x0f, 'string': 0x10, 'style': 0x11, 'xml': 0x13}
TYPE_OF_ID = {v: k for k, v in TYPE_IDS.items()}
# numbers written in the code come from an older build, with other type ids
OLD_TYPE_OF_ID = {0x01: 'attr', 0x02: 'drawable', 0x03: 'layout', 0x04: 'anim', 0x06: 'color', 0x07: 'dimen',
                  0x08: 'string', 0x09: 'style', 0x0a: 'id', 0x0b: 'array'}


# entries that hold a single value can stand for a resource of another type (a reference to it); aapt2
# lets an id refer only to an id, and an attr entry may hold a reference too (an old anim id read by loadAnimation)
BAG_TYPES = {'attr', 'style', 'array', 'styleable', 'plurals'}


def read(path):
    with open(path, encoding='utf-8', errors='replace') as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def strip_comments(src):
    """Comments out, string literals kept."""
    return re.sub(r'"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'|/\*.*?\*/|//[^\n]*',
                  lambda m: m.group(0) if m.group(0)[0] in '"\'' else ' ', src, flags=re.S)


def java_files():
    for root in ROOTS:
        for dp, dn, fn in os.walk(root):
            for f in sorted(fn):
                if f.endswith('.java'):
                    yield root, os.path.join(dp, f)


def is_r_file(path):
    return re.search(r'/R(\.\d+)?\.java$', path) is not None


# ---------------------------------------------------------------- given R classes

def parse_r(path):
    """The fields of an R.java: [(type, name, value text, is array)], in any of the given styles."""
    src = strip_comments(read(path))
    out, stack, pending = [], [], {}
    for m in re.finditer(r'class\s+(\w+)[^{]*\{|\{|\}|(?:(?:public|static|final)\s+)+int(\[\])?\s+(\w+)\s*(?:=\s*([^;]+))?;'
                         r'|(?<![\w.])(\w+)\s*=\s*([^;]+);', src, re.S):
        if m.group(1):
            stack.append(m.group(1))
        elif m.group(0) == '{':
            stack.append(None)
        elif m.group(0) == '}':
            stack.pop()
        else:
            cls = [c for c in stack if c][-1]
            if m.group(3) and m.group(4) is None:
                pending[(cls, m.group(3))] = bool(m.group(2))
            elif m.group(3):
                out.append((cls, m.group(3), ' '.join(m.group(4).split()), bool(m.group(2))))
            elif (cls, m.group(5)) in pending:
                out.append((cls, m.group(5), ' '.join(m.group(6).split()), pending.pop((cls, m.group(5)))))
    return out


def r_package(path):
    return re.search(r'^package\s+([\w.]+)', read(path), re.M).group(1)


class GivenR:
    """The R.java files that the sources hold: pkg -> {type: {name: value}}."""

    def __init__(self):
        self.path, self.fields, self.arrays = {}, {}, {}
        raw = {}
        for root, path in java_files():
            if path.endswith('/R.java'):
                pkg = r_package(path)
                self.path[pkg] = path
                raw[pkg] = parse_r(path)
        for pkg, fields in raw.items():
            self.fields[pkg] = collections.defaultdict(dict)
            self.arrays[pkg] = {}
            for t, name, value, is_array in fields:
                if is_array:
                    self.arrays[pkg][name] = value
                else:
                    self.fields[pkg][t][name] = value
        for pkg in self.fields:
            for t in self.fields[pkg]:
                for name in self.fields[pkg][t]:
                    self.fields[pkg][t][name] = self.value(pkg, t, name)

    def value(self, pkg, t, name, depth=0):
        v = self.fields[pkg][t][name]
        if isinstance(v, int):
            return v
        m = re.fullmatch(r'\(*(?:\(int\)\s*)?(0x[0-9a-fA-F]+|\d+)\)*', v.replace(' ', '').replace('(int)', ''))
        if m:
            return int(m.group(1), 0)
        m = re.fullmatch(r'([\w.]+)\.R\.(\w+)\.(\w+)', v)
        if m and depth < 5 and m.group(1) in self.fields:
            return self.value(m.group(1), m.group(2), m.group(3), depth + 1)
        if t == 'styleable':
            return int(v, 0) if re.fullmatch(r'\d+', v) else v
        raise ValueError('%s: %s.%s = %s' % (pkg, t, name, v))

    def styleable_attrs(self, pkg):
        """[(attr, id)]: the app's attrs that the styleable arrays of a given R class hold, each named by
        the index field that points at it (RippleView_rippleColor = 1 names the array's second id)."""
        out = []
        arrays = self.arrays[pkg]
        for array, text in arrays.items():
            items = [x.strip() for x in text.strip('{} ').split(',') if x.strip()]
            for name, i in self.fields[pkg].get('styleable', {}).items():
                if (not name.startswith(array + '_') or not isinstance(i, int) or i >= len(items)
                        or any(name.startswith(a + '_') and len(a) > len(array) for a in arrays)):
                    continue
                if re.fullmatch(r'0x7f[0-9a-fA-F]{6}|21\d{8}', items[i]):
                    out.append((name[len(array) + 1:], int(items[i], 0)))
        return out

    def app_packages(self):
        return [p for p in self.fields if self.path[p].startswith('app/')]

    def add_field(self, pkg, t, name, value):
        """Adds 'name' to the nested class 't' of a given R.java (the class made where it lacks)."""
        path = self.path[pkg]
        src = read(path)
        indent = re.search(r'\n([ \t]+)public static final class', src)
        ind = indent.group(1) if indent else '    '
        line = '%s%spublic static final int %s = 0x%08x;\n' % (ind, ind, name, value)
        m = re.search(r'(?:(?:public|static|final)\s+)+class %s\s*\{[^\n]*\n' % t, src)
        if m:
            depth, i = 1, m.end()
            while depth:
                depth += {'{': 1, '}': -1}.get(src[i], 0)
                i += 1
            end = src.rfind('\n', 0, i - 1) + 1
            private = re.search(r'\n[ \t]*private %s\(\)\s*\{\s*\}\s*$' % t, src[:end])
            if private:
                end = private.start() + 1
            src = src[:end] + line + src[end:]
        else:
            end = src.rstrip().rfind('}')
            src = src[:end].rstrip('\n') + '\n\n%spublic static final class %s {\n%s%s}\n}\n' % (ind, t, line, ind)
        write(path, src)
        self.fields[pkg][t][name] = value


# ---------------------------------------------------------------- the code's references

R_REF = re.compile(r'(?<![\w$.])((?:[a-z_]\w*\s*\.\s*)*)R\s*\.\s*(\w+)\s*\.\s*(\w+)')
NUMBER = re.compile(r'(?<![\w.])(0x7[fF][0-9a-fA-F]{6}|21[34]\d{7})(?![\w.])')
LOOKUP_CALLS = {'findViewById', 'findView', 'findMainViewById', 'findSubViewById', 'tv', 'v', 'iv', 'cpf',
                'get', 'getView', '$', 'findViewByIdAndType', 'getViewById'}
REMOTE_VIEW_CALLS = {'setTextViewText': 'TextView', 'setImageViewResource': 'ImageView',
                     'setImageViewBitmap': 'ImageView', 'setProgressBar': 'ProgressBar',
                     'setViewVisibility': 'View', 'setOnClickPendingIntent': 'View', 'setTextColor': 'TextView'}
CONTAINER_CALLS = {'replace', 'add'}


class Source:
    """One source file: its package, imports, R references, numbers and view look-ups."""

    def __init__(self, root, path):
        self.path = path
        self.root = root
        self.text = strip_comments(read(path))
        m = re.search(r'^\s*package\s+([\w.]+)\s*;', self.text, re.M)
        self.package = m.group(1) if m else ''
        self.imports = {}
        for m in re.finditer(r'^\s*import\s+([\w.]+)\.(\w+)\s*;', self.text, re.M):
            self.imports[m.group(2)] = m.group(1) + '.' + m.group(2)
        self.r_import = None
        if 'R' in self.imports:
            self.r_import = self.imports['R'][:-2]
        self.classes = re.findall(r'\b(?:class|interface|enum)\s+(\w+)', self.text)
        self.refs = []          # (pos, R package or None for android, type, name)
        for m in R_REF.finditer(self.text):
            prefix = re.sub(r'\s', '', m.group(1))[:-1]
            if prefix:
                pkg = prefix
            else:
                pkg = self.r_import or self.package
            if pkg == 'android' or m.group(3) == 'class':
                continue
            self.refs.append((m.start(), pkg, m.group(2), m.group(3)))
        self.numbers = []       # (pos, id)
        for m in NUMBER.finditer(self.text):
            v = int(m.group(1), 0)
            if 0x7f010000 <= v < 0x7fff0000:
                self.numbers.append((m.start(), v))

    def statement_start(self, pos):
        return max(self.text.rfind(c, 0, pos) for c in ';{}') + 1

    def type_of(self, simple):
        """The class that a simple name means in this file (imports, then its own package)."""
        simple = simple.strip()
        if '.' in simple and simple[0].islower():
            return simple
        head = simple.split('.')[0]
        if head in self.imports:
            return self.imports[head] + simple[len(head):]
        return None


# ---------------------------------------------------------------- class files (which views are built)

class Classes:
    """Super classes, flags and constructors, read from target/classes, android-all and the sources."""

    def __init__(self, sources):
        self.jar = zipfile.ZipFile(ANDROID_ALL) if os.path.exists(ANDROID_ALL) else None
        self.jar_names = set(self.jar.namelist()) if self.jar else set()
        self.cache = {}
        self.source_super = {}
        self.by_simple = collections.defaultdict(set)
        for s in sources:
            for m in re.finditer(r'\bclass\s+(\w+)(?:<[^{]*?>)?\s+extends\s+([\w.]+)', s.text):
                fqn = s.package + '.' + m.group(1)
                sup = s.type_of(m.group(2)) or self.in_package(s.package, m.group(2))
                self.source_super[fqn] = sup
            top = os.path.splitext(os.path.basename(s.path))[0]
            if '.' not in top:
                self.by_simple[top].add(s.package + '.' + top)

    def in_package(self, pkg, simple):
        for candidate in (pkg + '.' + simple, 'android.widget.' + simple, 'android.view.' + simple,
                          'android.webkit.' + simple, 'java.lang.' + simple):
            if self.info(candidate) or candidate in self.source_super:
                return candidate
        return pkg + '.' + simple

    def class_bytes(self, fqn):
        rel = fqn.replace('.', '/') + '.class'
        p = os.path.join('target/classes', rel)
        if os.path.exists(p):
            with open(p, 'rb') as f:
                return f.read()
        if rel in self.jar_names:
            return self.jar.read(rel)
        return None

    def info(self, fqn):
        """(super, interfaces, is abstract or interface, has a (Context, AttributeSet) constructor, declares
        onMeasure) or None."""
        if fqn in self.cache:
            return self.cache[fqn]
        data = self.class_bytes(fqn)
        if data is None and '.' in fqn:
            # a nested class: a.b.Outer.Inner -> a/b/Outer$Inner
            head, tail = fqn.rsplit('.', 1)
            if head.split('.')[-1][:1].isupper():
                data = self.class_bytes(head + '$' + tail)
        self.cache[fqn] = parse_class(data) if data else None
        return self.cache[fqn]

    def ancestors(self, fqn):
        chain = []
        while fqn and fqn not in chain:
            chain.append(fqn)
            i = self.info(fqn)
            fqn = i[0] if i else self.source_super.get(fqn)
        return chain

    def interfaces(self, fqn):
        out = set()
        for c in self.ancestors(fqn):
            i = self.info(c)
            if i:
                for itf in i[1]:
                    out.add(itf)
                    out.update(self.interfaces(itf))
        return out

    def measures_as_view(self, fqn):
        """Whether a view class keeps View's own onMeasure: it then takes all the room that it is offered."""
        for a in self.ancestors(fqn):
            if a == 'android.view.View':
                return True
            i = self.info(a)
            if i is None or i[4]:
                return False
        return False

    def is_view(self, fqn):
        return 'android.view.View' in self.ancestors(fqn)

    def accepts(self, wanted, fqn):
        return wanted in self.ancestors(fqn) or wanted in self.interfaces(fqn)


def parse_class(data):
    """Reads the super class, the interfaces, the access flags and the constructors of a class file."""
    pos, count = 10, struct.unpack('>H', data[8:10])[0]
    pool = [None] * count
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            pool[i] = data[pos + 3:pos + 3 + n].decode('utf-8', 'replace')
            pos += 3 + n
        elif tag in (7, 8, 16, 19, 20):
            pool[i] = ('ref', struct.unpack('>H', data[pos + 1:pos + 3])[0])
            pos += 3
        elif tag == 15:
            pos += 4
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos += 9
            i += 1
        else:
            return None
        i += 1

    def cls(idx):
        return pool[pool[idx][1]].replace('/', '.').replace('$', '.') if idx else None
    flags, _, sup, n = struct.unpack('>HHHH', data[pos:pos + 8])
    pos += 8
    itfs = [cls(struct.unpack('>H', data[pos + 2 * k:pos + 2 * k + 2])[0]) for k in range(n)]
    pos += 2 * n
    measures = False
    for _ in range(2):  # fields, then methods
        n = struct.unpack('>H', data[pos:pos + 2])[0]
        pos += 2
        ctor = False
        for _ in range(n):
            acc, name, desc, attrs = struct.unpack('>HHHH', data[pos:pos + 8])
            pos += 8
            if pool[name] == '<init>' and pool[desc].startswith('(Landroid/content/Context;Landroid/util/AttributeSet;)'):
                ctor = ctor or not acc & 0x0002
            measures = measures or pool[name] == 'onMeasure'
            for _ in range(attrs):
                pos += 6 + struct.unpack('>I', data[pos + 2:pos + 6])[0]
    return cls(sup), itfs, bool(flags & 0x0600), ctor, measures


# ---------------------------------------------------------------- what the AARs define

def aar_resources():
    """type -> {R field name: resource name} for each resource of the AARs (their names keep their dots);
    'attr' also holds the attrs declared inside their declare-styleables."""
    import xml.etree.ElementTree as ET
    out = collections.defaultdict(dict)
    for aar in sorted(os.listdir('target/aar/main')):
        res = os.path.join('target/aar/main', aar, 'res')
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            t = folder.split('-')[0]
            for f in os.listdir(os.path.join(res, folder)):
                if t != 'values':
                    out[t][f.split('.')[0]] = f.split('.')[0]
                    continue
                for e in ET.parse(os.path.join(res, folder, f)).getroot():
                    name = e.get('name', '')
                    typ = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                           'item': e.get('type'), 'eat-comment': None}.get(e.tag, e.tag)
                    if typ and name and ':' not in name:
                        out[typ][name.replace('.', '_')] = name
                    for child in e:
                        if child.tag == 'attr' and ':' not in child.get('name', ''):
                            out['attr'][child.get('name')] = child.get('name')
                        if child.tag in ('enum', 'flag'):
                            out['id'][child.get('name')] = child.get('name')
    return out


# ---------------------------------------------------------------- views that the code looks up

class Lookup:
    def __init__(self, id_ref, casts, receiver, target, file, pos=0, receiver_expr=None):
        self.id_ref, self.casts, self.receiver, self.target, self.file = id_ref, casts, receiver, target, file
        self.pos, self.receiver_expr = pos, receiver_expr


def last_identifier(expr):
    names = re.findall(r'[A-Za-z_$][\w$]*', expr)
    return names[-1] if names else None


def field_type(src, var):
    """The declared type of a field or local 'var' in the file, where one is written."""
    m = re.search(r'(?<![\w.])([A-Z][\w.]*)(?:<[^;=()]*?>)?\s+(?:\w+\s*,\s*)*%s\s*[;=,)]' % re.escape(var), src.text)
    return m.group(1) if m else None


def view_lookups(src, id_at):
    """The look-ups of one file: Lookup(id reference, cast types, receiver, assigned variable).
    id_at(pos) gives the id reference that starts at pos (an R.id field or a number), or None."""
    out = []
    text = src.text
    # the file's look-up helpers that cast what they find
    helper_casts = {m.group(1): m.group(3) for m in re.finditer(
        r'\b(\w+)\s*\(\s*int\s+(\w+)\s*\)\s*\{\s*return\s*\(\s*([A-Z][\w.]*)\s*\)\s*(?:\w+\s*\.\s*)?findViewById\s*\(\s*\2\s*\)\s*;\s*\}',
        text)}
    for m in re.finditer(r'(?:([\w$.()\[\]]+?)\s*\.\s*)?([\w$]+)\s*\(\s*((?:[\w.]+(?:\(\s*\))?\s*,\s*)?)'
                         r'((?:[a-z_]\w*\s*\.\s*)*R\s*\.\s*id\s*\.\s*\w+|0x7[fF][0-9a-fA-F]{6}|21[34]\d{7})\s*([,)])', text):
        call, ref_pos = m.group(2), m.start(4)
        ref = id_at(ref_pos)
        if ref is None:
            continue
        casts = []
        if call in helper_casts:
            casts.append(helper_casts[call])
        if call in REMOTE_VIEW_CALLS:
            casts.append(REMOTE_VIEW_CALLS[call])
        elif call in CONTAINER_CALLS:
            casts.append('FrameLayout')
        elif not (call in LOOKUP_CALLS or call in helper_casts or 'find' in call.lower()) or call in NOT_LOOKUPS or m.group(5) != ')':
            continue
        receiver = last_identifier(m.group(1) or '') if m.group(1) else None
        glued = re.search(r'\(\s*([A-Z][\w.]*)\s*\)(?=[a-z_$][\w$.]*(?:\(\s*\))?$)', m.group(1) or '')
        if glued:       # (AHErrorLayout)mainView.findViewById(…), (TextView)getActivity().findViewById(…): the result's
            casts.append(glued.group(1))
        start = src.statement_start(m.start())
        before = text[start:m.start()]
        c = re.search(r'\(\s*([A-Z][\w.]*)(?:<[^()]*>)?\s*\)\s*\(?\s*$', before)
        if c:
            casts.append(c.group(1))
        target = None
        a = re.search(r'([\w$.\[\]]+)\s*=(?!=)[^=]*$', before)
        if a:
            target = last_identifier(a.group(1))
            d = re.search(r'(?<![\w.])([A-Z][\w.]*)(?:<[^;=()]*?>)?\s+[\w$]+\s*=(?!=)[^=]*$', before)
            if d:
                casts.append(d.group(1))
            elif not c and target:
                t = field_type(src, target)
                if t:
                    casts.append(t)
        out.append(Lookup(ref, casts, receiver, target, src.path, m.start(), m.group(1)))
    for m in re.finditer(r'@(?:BindView|InjectView|ViewInject)\(\s*(?:id\s*=\s*)?((?:[a-z_]\w*\s*\.\s*)*R\s*\.\s*id\s*\.\s*\w+|21[34]\d{7})\s*\)'
                         r'\s*(?:(?:public|private|protected|static|final)\s+)*([A-Z][\w.]*)\s+(\w+)', text):
        ref = id_at(m.start(1))
        if ref is not None:
            out.append(Lookup(ref, [m.group(2)], None, m.group(3), src.path))
    return out


def casts_before(src, pos):
    """The casts of a look-up's result: (Cast) before it, or the declared type of what it is assigned to."""
    before = src.text[src.statement_start(pos):pos]
    casts = []
    c = re.search(r'\(\s*([A-Z][\w.]*)(?:<[^()]*>)?\s*\)\s*\(?\s*$', before)
    if c:
        casts.append(c.group(1))
    a = re.search(r'([\w$.\[\]]+)\s*=(?!=)[^=]*$', before)
    if a:
        d = re.search(r'(?<![\w.])([A-Z][\w.]*)(?:<[^;=()]*?>)?\s+[\w$]+\s*=(?!=)[^=]*$', before)
        if d:
            casts.append(d.group(1))
        elif not c:
            t = field_type(src, last_identifier(a.group(1)) or '')
            if t:
                casts.append(t)
    return casts


def method_lookups(src):
    """[(method, casts)]: look-ups whose id a method of the class gives (findViewById(getHeadViewID()))."""
    return [(m.group(1), casts_before(src, m.start()))
            for m in re.finditer(r'findViewById\s*\(\s*(\w+)\s*\(\s*\)\s*\)', src.text)]


def id_methods(src, id_at):
    """{method: id reference} of the methods that only return an id (int getHeadViewID() { return R.id.x; })."""
    out = {}
    for m in re.finditer(r'\bint\s+(\w+)\s*\(\s*\)\s*\{\s*return\s+((?:[a-z_]\w*\s*\.\s*)*R\s*\.\s*id\s*\.\s*\w+|21[34]\d{7})\s*;\s*\}',
                         src.text):
        ref = id_at(m.start(2))
        if ref is not None:
            out[m.group(1)] = ref
    return out


SUPER_PARAMS = '<super>'


def parent_needs(src, var_ids, lookups=()):
    """{id reference or None (the class itself): parent class}: the parent that a view needs, from the
    LayoutParams that the code casts or sets on it (itself or through a holder's field), or the class that
    it casts getParent() to. A name that several of the lookups fill (holder.image, one per row type) may hold
    each of their views."""
    out = {}
    text = src.text

    def owner(lp):
        if lp.endswith('.LayoutParams'):
            name = lp[:-len('.LayoutParams')]
        elif lp == 'LayoutParams' and not src.type_of(lp):
            return SUPER_PARAMS     # the LayoutParams that the class inherits from its ViewGroup
        else:
            full = src.type_of(lp) or ''
            if not full.endswith('.LayoutParams'):
                return None
            name = full[:-len('.LayoutParams')]
        return name if name.split('.')[-1] not in ('ViewGroup', 'WindowManager', 'Window') else None
    for var, ref in list(var_ids.items()) + [(None, None)]:
        recv = r'(?<![\w$.])(?:[\w$]+\s*\.\s*)?%s\s*\.\s*' % re.escape(var) if var else r'(?<![\w$.])(?:this\s*\.\s*)?'
        found = []
        for m in re.finditer(r'\(\s*([\w.]*LayoutParams)\s*\)\s*' + recv + r'getLayoutParams\s*\(\s*\)', text):
            found.append(m.group(1))
        for m in re.finditer(recv + r'setLayoutParams\s*\(\s*(?:new\s+([\w.]*LayoutParams)\s*\(|(\w+)\s*\))', text):
            found.append(m.group(1) or field_type(src, m.group(2)) or '')
        if var is None:
            found += ['%s.LayoutParams' % m.group(1) for m in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*getParent\s*\(\s*\)', text)]
        for lp in found:
            o = owner(lp) if lp else None
            if o:
                for r in [l.id_ref for l in lookups if var and l.target == var] or [ref]:
                    out[r] = o
                break
    return out


def code_places(src, var_ids, id_at, lookups=()):
    """({id reference: (rule, id reference)}, {id reference}): the views that the code places by a
    RelativeLayout rule naming another view (lp.addRule(RelativeLayout.RIGHT_OF, R.id.x);
    view.setLayoutParams(lp)), itself or through a holder's field, and those that it sizes to fill their
    parent's height. A call places the view that the nearest look-up before it in its method put in that name."""
    beside, tall = {}, set()
    for var in var_ids:
        for m in re.finditer(r'(?<![\w$.])(?:[\w$]+\s*\.\s*)?%s\s*\.\s*setLayoutParams\s*\(\s*(?:new\s+[\w.]*LayoutParams\s*\(([^;]*)\)|(\w+))\s*\)'
                             % re.escape(var), src.text):
            args, lp = m.group(1), m.group(2)
            start = max([b for n, ps, b, e in methods(src) if b <= m.start() < e], default=0)
            ref = max([(l.pos, l.id_ref) for l in lookups if l.target == var and start <= l.pos < m.start()] or [(0, var_ids[var])])[1]
            made = lp and list(re.finditer(r'(?<![\w$.])%s\s*=(?!=)\s*(?:new\s+[\w.]*LayoutParams\s*\(([^;]*)\)\s*;)?' % lp, src.text[:m.start()]))
            if made:
                args = made[-1].group(1)
                for r in re.finditer(r'(?<![\w$.])%s\s*\.\s*addRule\s*\(\s*(?:[\w.]*\.)?(\w+)\s*,\s*' % lp, src.text[made[-1].end():m.start()]):
                    other = id_at(made[-1].end() + r.end())
                    if other:
                        beside[ref] = (r.group(1), other)
            # params that the code also hands with the view to another parent (decor.addView(view, lp)) size it there
            if args and re.search(r',\s*[\w.]*(?:FILL|MATCH)_PARENT\s*$', args) and not (lp and re.search(
                    r'\baddView\s*\(\s*(?:this\s*\.\s*)?%s\s*,\s*%s\s*\)' % (re.escape(var), lp), src.text)):
                tall.add(ref)
    return beside, tall


def child_slots(src, var_ids):
    """{id reference or None (the class itself): slot}: the children that the code takes by index, each
    slot {'casts', 'slots'}: getChildAt(1) takes two, getChildAt(i) in a loop to a written bound that
    many, else one; a child so taken and kept in a variable ((LinearLayout) row.getChildAt(j)) holds the
    children taken from it in turn."""
    roots, held = {}, {}

    def node():
        return {'casts': [], 'slots': []}
    for m in re.finditer(r'(?<![\w$.\])])(?:\(\s*(?:\w+\s*\.\s*)?this\s*\)\s*\.\s*|this\s*\.\s*|([a-z_$][\w$]*)\s*\.\s*)?'
                         r'getChildAt\s*\(\s*(\w+)\s*\)', src.text):
        var, index = m.group(1), m.group(2)
        block = src.text.rfind('{', 0, m.start())
        if 'getChildCount' in src.text[src.statement_start(m.start()):m.start()] or re.search(
                r'\bif\s*\([^;{}]*getChildCount[^;{}]*\)\s*$', src.text[max(0, block - 300):block]):
            continue        # taken only where there are so many
        loose = False
        if var is None:
            owners = [roots.setdefault(None, node())]
        elif var in held:
            owners = held[var]
        elif var in var_ids and not re.search(r'(?<![\w$.])%s\s*\.\s*addView\s*\(' % re.escape(var), src.text):
            owners = [roots.setdefault(var_ids[var], node())]
        else:
            continue
        if index.isdigit():
            taken = [int(index)]
        else:
            bound = re.search(r'for\s*\(\s*(?:int\s+)?%s\s*=\s*0\s*;\s*%s\s*<\s*(\d+)\s*;[^;{]*\)\s*\{?[^{}]*$'
                              % (index, index), src.text[max(0, m.start() - 400):m.start()])
            taken = list(range(int(bound.group(1)))) if bound else [0]
            loose = not bound   # a loop over the children there are, or one the caller names: one where the code goes on into it
        casts = casts_before(src, m.start())
        before = src.text[src.statement_start(m.start()):m.start()]
        assigned = re.search(r'(?<![\w$.])([a-z_$][\w$]*)\s*=(?!=)[^=]*$', before)
        kept = []
        for owner in owners:
            while len(owner['slots']) <= max(taken):
                owner['slots'].append(node())
            for k in taken:
                owner['slots'][k]['casts'].extend(c for c in casts if c not in owner['slots'][k]['casts'])
                owner['slots'][k]['loose'] = owner['slots'][k].get('loose', True) and loose
                kept.append(owner['slots'][k])
        if assigned:
            held[assigned.group(1)] = kept

    def prune(n):
        for k in n['slots']:
            prune(k)
        while n['slots'] and n['slots'][-1].get('loose') and not n['slots'][-1]['slots']:
            n['slots'].pop()
    for n in roots.values():
        prune(n)
    return roots


def class_at(src, pos):
    """The innermost class of the file whose body holds pos."""
    held = [m.group(1) for m in re.finditer(r'\b(?:class|interface|enum)\s+(\w+)[^{;]*\{', src.text[:pos])
            if call_args(src.text, m.end() - 1)[1] > pos]
    return held[-1] if held else None


def methods(src):
    """[(name, [parameter names], body start, body end)] of the methods that a file declares."""
    out, close, stack = [], {}, []
    for b in re.finditer(r'[{}]', src.text):
        if b.group(0) == '{':
            stack.append(b.start())
        elif stack:
            close[stack.pop()] = b.end()
    for m in METHOD_DECL.finditer(src.text):
        if m.group(1) in ('if', 'for', 'while', 'switch', 'catch', 'synchronized', 'return', 'new'):
            continue
        out.append((m.group(1), [last_identifier(p) or '' for p in m.group(2).split(',') if p.strip()], m.end(),
                    close.get(m.end() - 1, len(src.text))))
    return out


def shape_backgrounds(src, var_ids):
    """The id references of the views whose background the code casts to GradientDrawable (a shape) or
    calls a method on (getBackground().setAlpha(70))."""
    return {ref for var, ref in var_ids.items() if re.search(
        r'\(\s*GradientDrawable\s*\)\s*\(?\s*(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*getBackground\s*\(' % re.escape(var), src.text)
        or re.search(r'(?<![\w$])%s\s*\.\s*getBackground\s*\(\s*\)\s*\.\s*\w+\s*\(' % re.escape(var), src.text)}


def button_labels(src, found):
    """{variable: word} of the looked-up views that the code makes buttons (setOnClickListener on them or on
    the inflated view that holds them, where the code does nothing else with them) and leaves
    their label to the layout: it sets none, or sets one only where it is given one (if
    (!TextUtils.isEmpty(text)) okBtn.setText(text)); the word is the setter method's (setOkBtnOnClickListener:
    "Ok"), else the id's."""
    out = {}
    text = src.text

    def clickable(var):
        return var and re.search(r'(?<![\w$])(?:this\s*\.\s*)?%s\s*\.\s*setOnClickListener\s*\(' % re.escape(var), text)
    for l in found:
        var, ref = l.target, l.id_ref
        recv = r'(?<![\w$])(?:this\s*\.\s*)?%s\s*\.\s*' % re.escape(var or '')
        if not clickable(var) and not (clickable(l.receiver) and not re.search(recv + r'\w', text)):
            continue    # no button: neither it nor the view it is found in (a list's footer) takes a tap
        sets = list(re.finditer(recv + r'setText\s*\(', text))
        guarded = [m for m in sets if re.search(r'\bif\s*\(\s*!\s*TextUtils\s*\.\s*isEmpty\s*\(\s*(\w+)\s*\)\s*\)\s*\{?\s*$',
                                                text[max(0, m.start() - 200):m.start()])]
        if len(guarded) != len(sets):
            continue
        word = None
        for m in guarded:
            name = [n for n, ps, start, end in methods(src) if start <= m.start() < end]
            name = re.sub(r'^(?:set|show|init)', '', name[-1]) if name else ''
            name = re.sub(r'Btn|Button|Text$', '', re.sub(r'(?:On)?Click(?:Listener)?$|Listener$', '', name))
            word = word or (name if name else None)
        out[var] = word.upper() if word and len(word) <= 2 else words(word or ref.split('/')[-1])
    return out


def tapped(src, found):
    """The look-ups of views that take a tap themselves (back.setOnClickListener(…), findViewById(…).setOnClickListener(…))
    and that the code casts to nothing else: a plain view among them can stand as a TextView, worded from its name."""
    text = src.text
    out = set()
    for l in found:
        if l.target:
            var = r'(?<![\w$])(?:this\s*\.\s*)?%s' % re.escape(l.target)
            if re.search(var + r'\s*\.\s*setOnClickListener\s*\(', text) and not re.search(r'\(\s*[A-Z][\w.]*\s*\)\s*\(?\s*' + var + r'(?![\w$])', text):
                out.add(l)
        elif re.compile((re.escape(l.receiver_expr) + r'\s*\.\s*' if l.receiver_expr else '')
                        + r'[\w$]+\s*\([^()]*\)\s*\.\s*setOnClickListener\s*\(').match(text, l.pos):
            out.add(l)
    return out


def declared_clicks(sources, classes):
    """[(layout, method, file)]: the methods that an activity's content layout binds by android:onClick:
    its public void name(View) methods, in its own body (not an inner class's), not @Override nor of an
    interface of the class, that no file naming the class calls with one argument (FloatBallHomeActivity's
    addNotice)."""
    def depth(text):
        text = re.sub(r'"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'', '""', text)
        return text.count('{') - text.count('}')
    out = []
    for s in sources:
        fqn = s.package + '.' + os.path.basename(s.path).split('.')[0]
        shown = re.findall(r'setContentView\s*\(\s*(?:[\w.]*\.)?R\s*\.\s*layout\s*\.\s*(\w+)', s.text)
        found = [m.group(2) for m in re.finditer(r'(@\w+\s+)?public\s+void\s+(\w+)\s*\(\s*(?:final\s+)?View\s+\w+\s*\)\s*\{', s.text)
                 if not m.group(1) and depth(s.text[:m.start()]) == 1] if shown else []
        if not found or not classes.accepts('android.app.Activity', fqn):
            continue
        naming = [o.text for o in sources if re.search(r'\b%s\b' % fqn.split('.')[-1], o.text)]
        for name in found:
            if any(name.encode() in (classes.class_bytes(i) or b'') for i in classes.interfaces(fqn)) or any(
                    len(call_args(t, c.end() - 1)[0] or ()) == 1 for t in naming
                    for c in re.finditer(r'(?<![\w$])%s\s*\((?!\s*(?:final\s+)?View\s)' % name, t)):
                continue
            out.extend((layout, name, s) for layout in shown)
    return out


def uncalled(src, name, start, naming, classes):
    """Whether nothing calls the method name whose body starts at start: a method of the file's class (not an
    inner one's) that overrides nothing written (@Override) nor an interface's, that the file does not name
    again, and that no file naming the class calls on a variable of that class (or on what it can't tell)."""
    cls = os.path.basename(src.path).split('.')[0]
    head = src.text[max(0, src.text.rfind('}', 0, start), src.text.rfind(';', 0, start)):start]
    fqn = src.package + '.' + cls
    if ('@Override' in head or src.text[:start].count('{') - src.text[:start].count('}') != 2
            or any(name.encode() in (classes.class_bytes(i) or b'') for i in classes.interfaces(fqn))
            or len(re.findall(r'(?<![\w$])%s\s*\(' % name, src.text)) > 1):
        return False
    for other in naming.get(cls, ()):
        if other is src:
            continue
        for m in re.finditer(r'(?<![\w$])%s\s*\(' % name, other.text):
            before = other.text[max(0, m.start() - 80):m.start()]
            recv = re.search(r'(?<![\w$)\].])([\w$]+)\s*\.\s*$', before)
            typed = recv and field_type(other, recv.group(1))
            if re.search(r'\.\s*$', before) and (not typed or typed.split('.')[-1] == cls) or not re.search(
                    r'\.\s*$', before) and re.search(r'\bextends\s+%s\b' % cls, other.text):
                return False
    return True


def left_to_layout(src, var_ids, setters, dead=lambda start, name: False):
    """The variables of looked-up views whose content (text or picture) the code never gives: it calls no
    setter on them (but in a setter named after them that nothing calls: dead(body start, name)), hands them
    to no call that might (an image loader, a method of the file that calls a setter on its parameter), nor
    returns them; the layout's content stays."""
    declared = collections.defaultdict(list)
    for name, params, start, end in methods(src):
        declared[name].append((params, src.text[start:end]))
    inside = sorted(((start, end, name) for name, params, start, end in methods(src)), key=lambda m: m[1] - m[0])

    def sets(method, k):
        if method not in declared:
            return True
        for params, body in declared[method]:
            p = params[min(k, len(params) - 1)] if params else ''
            if not p or re.search(r'(?<![\w$.])%s\s*\.\s*(?:%s)\s*\(' % (re.escape(p), setters), body) or re.search(
                    r'[(,]\s*%s\s*[,)]' % re.escape(p), body):
                return True
        return False
    out = set()
    for var in var_ids:
        given = False
        for u in re.finditer(r'(?<![\w$])(?:[\w$]+\s*\.\s*)?%s\b' % re.escape(var), src.text):   # holder.title too
            after = src.text[u.end():u.end() + 60]
            before = src.text[max(0, u.start() - 8):u.start()].rstrip()
            if re.match(r'\s*\.\s*(?:%s)\s*\(' % setters, after) or re.search(r'\breturn$', before):
                method = next((m for m in inside if m[0] <= u.start() < m[1]), None)     # the innermost
                given = not (method and re.match(r'set[A-Z]', method[2]) and name_words(method[2][3:]) & (
                    name_words(var) | name_words(var_ids[var].split('/')[-1])) and dead(method[0], method[2]))
            elif before[-1:] in ('(', ',') and re.match(r'\s*[,)]', after):
                i, depth = u.start() - 1, 0     # the call that it is handed to, and its place there
                while i >= 0 and (depth or src.text[i] != '('):
                    depth += {')': 1, '(': -1}.get(src.text[i], 0)
                    i -= 1
                call = re.search(r'(\w+)\s*$', src.text[:i])
                args, _ = call_args(src.text, i) if i >= 0 else (None, 0)
                k = next((j for j, a in enumerate(args or ()) if re.fullmatch(r'(?:this\s*\.\s*)?%s' % re.escape(var), a)), 0)
                given = not call or sets(call.group(1), k)
            if given:
                break
        if not given:
            out.add(var)
    return out


PASSWORD_WORDS = {'pwd', 'password', 'passwd', 'psw'}
IMAGE_SETTERS = r'setImage\w*|setBackground(?:Resource|Drawable)?'
TEXT_SETTERS = r'setText|append'


def inflations(src, layout_at):
    """[(layout, assigned variable or None, cast of the result or None)] of one file."""
    out = []
    for pos, layout in layout_at:
        start = src.statement_start(pos)
        before = src.text[start:pos]
        var = cast = None
        a = re.search(r'([\w$.\[\]]+)\s*=(?!=)\s*(?:\(\s*([A-Z][\w.]*)\s*\)\s*)?[^=]*$', before)
        if a:
            var = last_identifier(a.group(1))
            cast = a.group(2)
            d = re.search(r'(?<![\w.])([A-Z][\w.]*)\s+[\w$]+\s*=(?!=)[^=]*$', before)
            if d and not cast and d.group(1) not in ('View', 'int', 'Integer', 'RemoteViews'):   # a RemoteViews holds the layout
                cast = d.group(1)
            if d and not cast and d.group(1) == 'View' and var:
                # View root = inflate(...); … (FrameLayout) root;
                later = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*%s\s*;' % re.escape(var), src.text[pos:pos + 3000])
                cast = later.group(1) if later else None
        out.append((layout, var, cast))
    return out


def into_self(src, pos):
    """Whether the layout named at pos is inflated into the view itself: inflate(R.layout.x, this),
    inflate(R.layout.x, this, true), View.inflate(context, R.layout.x, this), its Outer.this in an inner class."""
    return bool(re.match(r'[\w$.\s]*,\s*(?:[\w$]+\s*\.\s*)?this\s*(?:,\s*true\s*)?\)', src.text[pos:]) and re.search(
        r'\binflate\s*\((?:(?:[^()]|\([^()]*\))*,)?\s*$', src.text[src.statement_start(pos):pos]))


def inflated_before(src, at, pos):
    """The layout of the last inflation into a variable before pos ([(position, layout)]: its inflations), where
    pos runs after it in the same case or block (view = inflate(…); view.findViewById(…) in a switch case)."""
    before = sorted((p, layout) for p, layout in at if p < pos)
    if not before:
        return None
    depth = 0
    for m in re.finditer(r'[{}]|\bcase\b|\bdefault\s*:', src.text[before[-1][0]:pos]):
        depth += {'{': 1, '}': -1}.get(m.group(0), 0)
        if depth < 0 or not depth and m.group(0) not in '{}':
            return None
    return before[-1][1]


def added_rows(src, layout_at):
    """{container: layouts}: the layouts that a file inflates and adds to a container (item = inflate(R.layout.x,
    menuLayout, false); menuLayout.addView(item)), under the container's name ('' for the class itself) and under
    the getter that returns it (getMenuLayout())."""
    out = collections.defaultdict(set)
    for layout, var, cast in inflations(src, layout_at):
        if not var:
            continue
        for m in re.finditer(r'(?<![\w$.])(?:(?:this\s*\.\s*)?([\w$]+)\s*\.\s*)?addView\s*\(\s*%s\s*[,)]' % re.escape(var), src.text):
            out[m.group(1) or ''].add(layout)
    for m in re.finditer(r'\b(\w+)\s*\(\s*\)\s*\{\s*return\s+(?:this\s*\.\s*)?([\w$]+)\s*;\s*\}', src.text):
        if m.group(2) in out:
            out[m.group(1) + '()'] |= out[m.group(2)]
    return out


def row_container(src, l, declared):
    """The container whose child, taken by index, a look-up searches: X of X.getChildAt(i).findViewById(…), or
    of child = X.getChildAt(i); child.findViewById(…) in one method ('' for the class itself); else None."""
    expr = l.receiver_expr or ''
    if re.fullmatch(r'[\w$]+', expr):
        start = max([b for n, ps, b, e in declared if b <= l.pos < e], default=0)
        sets = re.findall(r'(?<![\w$.])%s\s*=(?!=)([^;]*);' % re.escape(expr), src.text[start:l.pos])
        expr = sets[-1] if sets else ''
    m = re.fullmatch(r'\s*(?:\(\s*[\w.]+\s*\)\s*)?(?:this\s*\.\s*)?(.*?)\s*\.?\s*getChildAt\s*\((?:[^()]|\([^()]*\))*\)\s*', expr)
    return re.sub(r'\s', '', m.group(1)) if m else None


# the words of a name that say only that it holds views, not what it is
HOLDER_WORDS = {'layout', 'lay', 'ly', 'linear', 'relative', 'frame', 'container', 'panel', 'view', 'group', 'll', 'rl',
                'fl', 'lin', 'wrapper', 'root', 'ah', 'ahlib', 'm'}


# the words of a name that say that it is a picture, a text, a button or a line, no panel
LEAF_WORDS = {'iv', 'tv', 'img', 'image', 'btn', 'button', 'text', 'txt', 'icon', 'line', 'divider'}


def name_words(name):
    return set(re.sub(r'([a-z0-9])([A-Z])', r'\1 \2', name).replace('_', ' ').lower().split())


def enclosing_block(text, pos):
    """The statements around pos that run together: its case of a switch (to its break) or its braces."""
    depth, start = 0, 0
    for i in range(pos - 1, -1, -1):
        ch = text[i]
        if ch == '}':
            depth += 1
        elif ch == '{':
            if not depth:
                start = i + 1
                break
            depth -= 1
        elif ch == ':' and not depth and re.search(r'\b(?:case\s+[^;{}:?]+|default\s*)$', text[max(0, i - 80):i]):
            start = i + 1
            break
    depth, end = 0, len(text)
    for m in re.finditer(r'[{}]|\bbreak\s*;|\bcase\b|\bdefault\s*:', text[pos:]):
        if m.group(0) == '{':
            depth += 1
        elif m.group(0) == '}':
            if not depth:
                end = pos + m.start()
                break
            depth -= 1
        elif not depth:
            end = pos + m.start()
            break
    return text[start:end]


def panel_members(src, var_ids, panels):
    """{id reference: the panel's id reference} of the looked-up views that stand in a panel that the code
    shows and hides (panels: the variables of such views that can hold others): the views that it fills
    where it shows that panel and hides another one (a state's switch case), and the views named as its
    part (linear_loading_layout: tm_loading_dot; bannerLay: bannerViewPager), the words that most of the
    file's ids share (vio_add_car_…) left aside. A panel that the code empties holds none of them."""
    found = collections.defaultdict(dict)      # member variable -> panel variable -> how sure (a case: most)
    panels = [p for p in panels if not re.search(r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*removeAllViews\s*\(' % re.escape(p), src.text)]
    for p in panels:
        for m in re.finditer(r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*setVisibility\s*\(\s*(?:View\s*\.\s*)?VISIBLE\s*\)'
                             % re.escape(p), src.text):
            block = enclosing_block(src.text, m.start())
            if not any(re.search(r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*setVisibility\s*\(\s*(?:View\s*\.\s*)?(?:GONE|INVISIBLE)\s*\)'
                                 % re.escape(q), block) for q in panels if q != p):
                continue
            for c in re.finditer(r'(?<![\w$.])(?:this\s*\.\s*)?([\w$]+)\s*\.\s*(?:setVisibility|setText\w*|setImage\w*|'
                                 r'setBackground\w*|setAdapter)\s*\((?!\s*(?:View\s*\.\s*)?(?:GONE|INVISIBLE)\s*\))', block):
                if c.group(1) in var_ids and c.group(1) not in panels:     # shown or filled there, not hidden
                    found[c.group(1)][p] = 100
    ids = {v: name_words(ref.split('/')[-1]) for v, ref in var_ids.items()}
    common = {w for w in set().union(*ids.values()) if sum(w in x for x in ids.values()) * 2 > len(ids)} if len(ids) > 2 else set()
    for p in panels:
        stems = [ids[p] - HOLDER_WORDS - common, name_words(p) - HOLDER_WORDS]
        for v in var_ids:
            if v in panels or var_ids[v] == var_ids[p]:
                continue
            named = [len(stem) for stem, own in zip(stems, (ids[v], name_words(v))) if stem and stem <= own]
            if named:
                found[v].setdefault(p, max(named))
    out = {}
    for v, ps in found.items():
        ps = {p: k for p, k in ps.items() if var_ids[v] != var_ids[p]}
        best = sorted(ps.items(), key=lambda kv: -kv[1])
        if not best:
            continue
        if len(best) == 1 or best[0][1] > best[1][1]:
            out[var_ids[v]] = var_ids[best[0][0]]
    return out


def panel_rows(src, var_ids, panels):
    """({row: its panel}, {panels that start gone}, {rows that the code fills with nothing}) as id references. A panel
    that the code shows and hides only where it shows another, named in part as it, is a row of it (rl_phone and
    rl_storage of ll_phone_and_storage_root, each shown or hidden by a case); a panel with rows that the code shows
    where it hides another and never hides starts gone (ll_alway_denied_root, which the first cases leave as it stands)."""
    def visibility(p):
        return [(m.group(1).strip(), enclosing_block(src.text, m.start())) for m in re.finditer(
            r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*setVisibility\s*\(([^;]*?)\)\s*;' % re.escape(p), src.text)]
    calls = {p: visibility(p) for p in panels}
    shown = {p: {b for a, b in calls[p] if re.fullmatch(r'(?:View\s*\.\s*)?VISIBLE', a)} for p in panels}
    hidden = {p: {b for a, b in calls[p] if re.fullmatch(r'(?:View\s*\.\s*)?(?:GONE|INVISIBLE)', a)} for p in panels}
    ids = {v: name_words(ref.split('/')[-1]) for v, ref in var_ids.items()}
    common = {w for w in set().union(*ids.values()) if sum(w in x for x in ids.values()) * 2 > len(ids)}
    rows = {}
    for q in panels:
        outer = [p for p in panels if p != q and shown[q] and hidden[q] and shown[q] | hidden[q] <= shown[p]
                 and ids[q] & ids[p] - HOLDER_WORDS - common and re.sub(r'\d', '', var_ids[q]) != re.sub(r'\d', '', var_ids[p])]
        if outer:
            rows[var_ids[q]] = var_ids[min(outer, key=lambda p: len(shown[p]))]
    gone = {var_ids[p] for p in panels if var_ids[p] in rows.values() and len(shown[p]) == len(calls[p])
            and any(shown[p] & hidden[o] for o in panels if o != p)}
    empty = {var_ids[q] for q in panels if var_ids[q] in rows and not re.search(
        r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*(?:\.\s*(?:addView|removeAllViews|setAdapter)\s*\(|[,)])' % re.escape(q), src.text)}
    return rows, gone, empty


# ---------------------------------------------------------------- resources asked for by name

RES_TYPES = {'anim', 'array', 'bool', 'color', 'dimen', 'drawable', 'id', 'integer', 'layout', 'mipmap', 'raw',
             'string', 'style', 'xml'}
METHOD_DECL = re.compile(r'(?:(?:public|private|protected|static|final|synchronized)\s+)*[\w.<>\[\]]+\s+(\w+)\s*'
                         r'\(([^()]*)\)\s*(?:throws\s+[\w.,\s]+)?\{')


def call_args(text, i):
    """The top-level arguments of the call whose '(' stands at text[i], and the position after its ')'."""
    depth, start, args, j = 0, i + 1, [], i
    while j < len(text):
        c = text[j]
        if c == '"':
            j = text.find('"', j + 1)
            while j > 0 and text[j - 1] == '\\' and text[j - 2] != '\\':
                j = text.find('"', j + 1)
            if j < 0:
                break
        elif c in '([{':
            depth += 1
        elif c in ')]}':
            depth -= 1
            if depth == 0:
                args.append(text[start:j].strip())
                return args, j + 1
        elif c == ',' and depth == 1:
            args.append(text[start:j].strip())
            start = j + 1
        j += 1
    return None, i + 1


def named_resources(sources):
    """[(type, name, file)]: resources that the code asks for by a name written as a literal: a string
    literal (or a constant that holds one) given to getIdentifier(name, "type", …) or to a method that
    hands that parameter on to getIdentifier (SkinsUtil.getColor(context, "bgcolor01"))."""
    constants = collections.defaultdict(dict)      # constant -> {class: literal}
    for s in sources:
        cls = os.path.basename(s.path).split('.')[0]
        for m in re.finditer(r'\bString\s+(\w+)\s*=\s*"([^"\\]*)"\s*;', s.text):
            constants[m.group(1)][cls] = m.group(2)

    def literals(arg, cls):
        out = []
        for part in re.split(r'\?|:', arg) if '?' in arg else [arg]:
            part = part.strip().strip('()').strip()
            if '+' in part:
                return []
            m = re.fullmatch(r'"([^"\\]*)"', part)
            if m:
                out.append(m.group(1))
                continue
            m = re.fullmatch(r'(?:[\w.]*?(\w+)\s*\.\s*)?([A-Za-z_]\w*)', part)
            if m and m.group(2) in constants:
                held = constants[m.group(2)]
                value = held.get(m.group(1) or cls)
                if value is None and m.group(2).isupper() and len(set(held.values())) == 1:
                    value = list(held.values())[0]
                if value is not None:
                    out.append(value)
                    continue
            if '?' in arg and part and not re.fullmatch(r'[\w.()!=<>&|\s]+', part):
                return []
        return out

    # helpers: (class, method) -> [(parameter index, type)]
    helpers = collections.defaultdict(set)
    bodies = []
    for s in sources:
        cls = os.path.basename(s.path).split('.')[0]
        for m in METHOD_DECL.finditer(s.text):
            if m.group(1) in ('if', 'for', 'while', 'switch', 'catch', 'synchronized'):
                continue
            params = [last_identifier(p) for p in m.group(2).split(',') if p.strip()]
            if not params:
                continue
            depth, j = 1, m.end()
            while depth and j < len(s.text):
                depth += {'{': 1, '}': -1}.get(s.text[j], 0)
                j += 1
            bodies.append((cls, m.group(1), params, s.text[m.end():j]))
    for _ in range(3):
        for cls, name, params, body in bodies:
            for c in re.finditer(r'(?:(\w+)\s*\.\s*)?(\w+)\s*\(', body):
                if c.group(2) != 'getIdentifier' and (c.group(1) or cls, c.group(2)) not in helpers:
                    continue
                args, _ = call_args(body, c.end() - 1)
                if not args:
                    continue
                wanted = []
                if c.group(2) == 'getIdentifier':
                    wanted = [(k, a.strip('"')) for k, a in enumerate(args[:-1])
                              if re.fullmatch(r'"(\w+)"', args[k + 1]) and args[k + 1].strip('"') in RES_TYPES]
                else:
                    wanted = list(helpers[(c.group(1) or cls, c.group(2))])
                for k, t in wanted:
                    if c.group(2) == 'getIdentifier':
                        t = args[k + 1].strip('"')
                    if k < len(args) and args[k] in params:
                        helpers[(cls, name)].add((params.index(args[k]), t))
    out = []
    for s in sources:
        cls = os.path.basename(s.path).split('.')[0]
        for c in re.finditer(r'(?:(\w+)\s*\.\s*)?(\w+)\s*\(', s.text):
            if c.group(2) == 'getIdentifier':
                args, _ = call_args(s.text, c.end() - 1)
                if args and len(args) == 3 and re.fullmatch(r'"(\w+)"', args[1]) and args[2] != '"android"':
                    wanted = [(0, args[1].strip('"'))]
                else:
                    continue
            elif (c.group(1) or cls, c.group(2)) in helpers:
                wanted = helpers[(c.group(1) or cls, c.group(2))]
                args, _ = call_args(s.text, c.end() - 1)
            else:
                continue
            for k, t in wanted:
                if args and k < len(args) and t in RES_TYPES:
                    for name in literals(args[k], cls):
                        if re.fullmatch(r'[a-z_][a-z0-9_]*', name):
                            out.append((t, name, s.path))
    return out


# ---------------------------------------------------------------- the resource table

class Table:
    """What is to be written: type -> name -> entry, each pinned (an id) or left to aapt."""

    def __init__(self, aar):
        self.aar = aar
        self.entries = collections.defaultdict(dict)   # type -> name -> {'id', 'alias', 'plugin'}
        self.by_id = {}                                # id -> (type, name)
        self.notes = []

    def real_name(self, t, name):
        return self.aar.get(t, {}).get(name, name)

    def add(self, t, name, pin=None, alias=None, plugin=False):
        e = self.entries[t].get(name)
        if e is None:
            e = self.entries[t][name] = {'id': None, 'alias': None, 'plugin': plugin}
        e['plugin'] = e['plugin'] and plugin
        if alias:
            e['alias'] = alias
        if pin is not None and e['id'] is None:
            if pin in self.by_id:
                self.notes.append('0x%08x wanted by %s/%s, held by %s/%s' % ((pin, t, name) + self.by_id[pin]))
            else:
                e['id'] = pin
                self.by_id[pin] = (t, name)
        return e

    def free_id(self, t, taken=()):
        base = 0x7f000000 | TYPE_IDS[t] << 16
        used = [i for i in list(self.by_id) + list(taken) if i & 0xffff0000 == base]
        n = max([i & 0xffff for i in used] + [-1]) + 1
        return base | n

    def id_name(self, value):
        """The resource that stands at a value, as a reference ("@id/x", "@string/n_7f10061a")."""
        t, name = self.by_id[value]
        return '@%s/%s' % (t, self.real_name(t, name))


def collect():
    given = GivenR()
    aar = aar_resources()
    table = Table(aar)
    sources = [Source(root, p) for root, p in java_files() if not is_r_file(p)]

    # 1. pins: each resource that a given R.java of app names, at the id most of them hold
    votes = collections.defaultdict(collections.Counter)
    for pkg in given.app_packages():
        for t, fields in given.fields[pkg].items():
            if t == 'styleable':
                continue
            for name, value in fields.items():
                votes[(t, name)][value] += 1
        for name, value in given.styleable_attrs(pkg):
            votes[('attr', name)][value] += 1
    minority = []
    for (t, name), counter in sorted(votes.items()):
        ranked = counter.most_common()
        fitting = [v for v, n in ranked if v >> 16 & 0xff == TYPE_IDS.get(t)]
        if fitting:
            table.add(t, name, pin=fitting[0])
        else:
            table.add(t, name)
        for v, n in ranked:
            if not fitting or v != fitting[0]:
                minority.append((v, t, name, n))
    taken = set(v for c in votes.values() for v in c)

    # 2. the code's references, and fields that a given R class lacks
    used_by = collections.defaultdict(set)            # (type, name) -> files
    for s in sources:
        for pos, pkg, t, name in s.refs:
            used_by[(t, name)].add(s.path)
    for s in sources:
        for pos, pkg, t, name in s.refs:
            if t == 'styleable':
                continue
            plugin = all(p.startswith('usedcar/') for p in used_by[(t, name)])
            e = table.add(t, name, plugin=plugin)
            if pkg in given.fields and name not in given.fields[pkg].get(t, {}) and t in TYPE_IDS:
                if given.path[pkg].startswith('app/'):
                    if e['id'] is None:
                        table.add(t, name, pin=table.free_id(t, taken))
                    given.add_field(pkg, t, name, e['id'])
                else:
                    night = given.fields[pkg]
                    ids = [v for f in night.values() for v in f.values() if isinstance(v, int)]
                    base = 0x7f000000 | (max([v >> 16 & 0xff for v in ids] + [0]) + 1) << 16
                    same = [v for v in night.get(t, {}).values() if isinstance(v, int)]
                    given.add_field(pkg, t, name, max(same) + 1 if same else base)

    # resources that the code asks for by a literal name (getIdentifier and the helpers that call it)
    named = named_resources(sources)
    for t, name, path in named:
        used_by[(t, name)].add(path)
    for t, name, path in named:
        table.add(t, name, plugin=all(p.startswith('usedcar/') for p in used_by[(t, name)]))
    # 3. numbers in the code, and the given ids that lost their vote: a resource of the type that the
    #    call needs at that id, or, where the id's type is another, an entry of that type referring to it
    numbers = collections.OrderedDict()
    texts = collections.defaultdict(set)      # id -> the names of the texts that the code shows it as (None: other use)
    for s in sources:
        for pos, v in s.numbers:
            texts[v].add(text_name(s, pos))
            tid = v >> 16 & 0xff
            if tid == 0x05:
                continue        # a view tag key, no resource
            numbers.setdefault(v, (OLD_TYPE_OF_ID.get(tid) or TYPE_OF_ID.get(tid), None))
    for v, t, name, n in minority:
        numbers.setdefault(v, (t, name))
    shown = collections.Counter(n for names in texts.values() for n in names)     # name -> how many ids
    for v, (need, name) in numbers.items():
        have = TYPE_OF_ID.get(v >> 16 & 0xff)
        if need is None or have is None:
            table.notes.append('0x%08x: no type for it' % v)
            continue
        if v in table.by_id:
            t0, n0 = table.by_id[v]
            text = texts[v].copy().pop() if len(texts[v]) == 1 else None
            if need == 'string' and t0 != need and (t0, n0) not in used_by and text and shown[text] == 1 \
                    and text not in table.entries['string']:
                # a number that the code only shows as a text, pinned under a type that nothing else uses:
                # it refers to a string named as the code shows it (ChooseSeriesActivity's mTitleTextView)
                table.add('string', text)
                table.entries[t0][n0]['alias'] = ('string', text)
            elif t0 != need and not (name and (t0, n0) == (need, name)):
                table.notes.append('0x%08x: the code wants a %s, the id holds %s/%s' % (v, need, t0, n0))
            continue
        n = 'n_%08x' % v
        if have == need:
            table.add(need, name or n, pin=v)
        elif have in BAG_TYPES - {'array', 'attr'} or have == 'id':
            table.notes.append('0x%08x: the code wants a %s, a %s can not refer to one' % (v, need, have))
        else:
            if name is None:
                table.add(need, n)
            table.add(have, n, pin=v, alias=(need, name or n))
    return given, table, sources, numbers


def text_name(s, pos):
    """The name of the text that a number stands for where the code only shows it (x.setText(N), getString(N)):
    the class's role and the view's ('choose_series_title' in ChooseSeriesActivity's mTitleTextView.setText(N))."""
    before = s.text[s.statement_start(pos):pos]
    if not re.search(r'\b(?:setText|getString)\s*\(\s*$', before):
        return None
    m = re.search(r'([\w$]+)\s*\.\s*setText\s*\(', before)
    role = re.sub(r'(?:Activity|Fragment|Dialog)$', '', os.path.basename(s.path)[:-5])
    view = re.sub(r'^m(?=[A-Z])|(?:Text)?View$', '', m.group(1)) if m else 'text'
    return re.sub(r'(?<=[a-z0-9])(?=[A-Z])', '_', role + '_' + view).lower()


def styleables(given, table, sources):
    """name -> [attr] (android attrs as 'android:x'), and attr -> format, from the given R classes and the code."""
    out = collections.OrderedDict()
    for pkg in given.app_packages():
        idx = given.fields[pkg].get('styleable', {})
        for array in given.arrays[pkg]:
            names = sorted((v, n[len(array) + 1:]) for n, v in idx.items()
                           if n.startswith(array + '_') and isinstance(v, int)
                           and not any(n.startswith(a + '_') and len(a) > len(array) for a in given.arrays[pkg]))
            out.setdefault(array, [])
            for v, a in names:
                if a not in out[array]:
                    out[array].append(a)
    refs = set()
    formats = {}
    read_format = {'getColor': 'color|reference', 'getColorStateList': 'color|reference',
                   'getDimension': 'dimension|reference', 'getDimensionPixelSize': 'dimension|reference',
                   'getDimensionPixelOffset': 'dimension|reference', 'getLayoutDimension': 'dimension|enum',
                   'getBoolean': 'boolean|reference', 'getInt': 'integer|reference', 'getInteger': 'integer|reference',
                   'getFloat': 'float|reference', 'getString': 'string|reference', 'getText': 'string|reference',
                   'getNonResourceString': 'string', 'getResourceId': 'reference', 'getDrawable': 'reference|color',
                   'getFraction': 'fraction', 'getTextArray': 'reference'}
    arrays = set()
    for s in sources:
        for pos, pkg, t, name in s.refs:
            if t != 'styleable':
                continue
            refs.add(name)
            before = s.text[max(0, pos - 200):pos]
            if re.search(r'obtain(?:Styled)?Attributes\s*\([^;]*$', before) and not re.search(r'\.get\w+\([^;]*$', before):
                arrays.add(name)
            m = re.search(r'\.(get\w+)\s*\(\s*$', before)
            if m and m.group(1) in read_format:
                formats[name] = read_format[m.group(1)]
    # a styleable that the code reads by position alone (typedArray.getResourceId(0, -1) into headerID):
    # an attr per position, named so that aapt2's order (by name) keeps the positions
    by_position = collections.defaultdict(dict)
    for src in sources:
        for m in re.finditer(r'(\w+)\s*=\s*[\w.]*obtainStyledAttributes\s*\([^;]*R\s*\.\s*styleable\s*\.\s*(\w+)\s*\)', src.text):
            for r in re.finditer(r'(\w+)\s*=\s*%s\s*\.\s*(get\w+)\s*\(\s*(\d)\s*,' % m.group(1), src.text):
                by_position[m.group(2)][int(r.group(3))] = (r.group(1), read_format.get(r.group(2)))
    for name, read in by_position.items():
        if not out.get(name) and not any(r.startswith(name + '_') for r in refs) and sorted(read) == list(range(len(read))):
            out[name] = ['%s%d_%s' % (name[:1].lower() + name[1:], i, read[i][0]) for i in sorted(read)]
            formats.update(('%s_%s' % (name, a), read[i][1]) for i, a in enumerate(out[name]) if read[i][1])
            refs.update('%s_%s' % (name, a) for a in out[name])
    arrays |= set(out)
    arrays |= {n for n in refs if any(o.startswith(n + '_') for o in refs)}
    attr_format = {}
    for name in sorted(refs):
        if name in arrays:
            out.setdefault(name, [])
            continue
        owner = max([a for a in arrays if name.startswith(a + '_')], key=len, default=None)
        if owner is None:
            owner = name.split('_')[0]
            out.setdefault(owner, [])
        attr = name[len(owner) + 1:]
        if attr.startswith('android_'):
            attr = 'android:' + attr[len('android_'):]
        if attr not in out[owner]:
            out[owner].append(attr)
        if name in formats:
            attr_format[attr] = formats[name]
    for name in list(out):
        if name in table.aar.get('styleable', {}):
            del out[name]
    return out, attr_format


ABSTRACT_VIEWS = {'android.view.ViewGroup': 'android.widget.FrameLayout', 'android.widget.AdapterView': 'android.widget.ListView',
                  'android.widget.AbsListView': 'android.widget.ListView', 'android.widget.AbsSpinner': 'android.widget.Spinner',
                  'android.widget.CompoundButton': 'android.widget.CheckBox', 'android.widget.AbsSeekBar': 'android.widget.SeekBar',
                  'android.widget.Checkable': 'android.widget.CheckBox'}
NOT_LOOKUPS = {'findFragmentById', 'findItem', 'findFragmentByTag', 'findDrawableByLayerId', 'findPreference'}
NO_CHILDREN = ('android.widget.AdapterView', 'android.support.v7.widget.RecyclerView', 'android.support.v4.view.ViewPager')
SCROLLERS = ('android.widget.AdapterView', 'android.support.v7.widget.RecyclerView', 'android.support.v4.view.ViewPager',
             'android.widget.ScrollView', 'android.support.v4.widget.NestedScrollView', 'android.webkit.WebView',
             'com.tencent.smtt.sdk.WebView',
             # and views that take all the height offered, as a scroller does: they get the height left
             'android.view.SurfaceView', 'android.widget.SlidingDrawer', 'android.widget.TabHost',
             'com.calbedor.mainlib.common.view.CropImageLayout',
             'com.miravex.autohome.business.user.owner.ui.view.CropImageLayout')
IMAGE_PLACEHOLDER = 'image_placeholder'     # the picture of an ImageView that the code leaves to the layout
# about how high a view of each class stands here, in dp, first match (a group: its views'); the room of a phone's page
# (the screen less its bars), past which a page's views scroll; and the room that a list keeps there to show its rows (a
# list in a ScrollView shows only the rows in its height: three screens, for its headers and rows as generated here)
ROW_DP = [('android.widget.EditText', 46), ('android.widget.CompoundButton', 32), ('android.widget.Button', 48),
          ('android.widget.TextView', 20), ('android.widget.ImageButton', 44)]
PAGE_DP, LIST_DP = 480, 1920
ONE_CHILD = ('android.widget.ScrollView', 'android.widget.HorizontalScrollView', 'android.support.v4.widget.NestedScrollView')


class Layouts:
    """layout -> its views (id reference -> cast classes), their nesting, and the class of its root."""

    def __init__(self, classes):
        self.classes = classes
        self.views = collections.defaultdict(collections.OrderedDict)
        self.parent = collections.defaultdict(dict)
        self.root = {}
        self.needs_parent = collections.defaultdict(dict)    # layout -> id reference -> parent class it needs
        self.beside = collections.defaultdict(dict)          # layout -> id reference -> (rule, the view it is placed by)
        self.tall = collections.defaultdict(set)             # layout -> views that the code sizes to fill their parent's height
        self.shapes = collections.defaultdict(set)           # layout -> views whose background is a shape
        self.frames = collections.defaultdict(set)           # layout -> views whose picture the code casts to AnimationDrawable
        self.hidden = collections.defaultdict(set)           # layout -> views that start gone
        self.attr_layouts = {}                               # view class -> [(its attr, the layout it names)]
        self.class_slots = {}                                # view class -> the children it takes by index
        self.own_adds = {}                                   # view class -> how many children it adds itself
        self.into = {}                                       # layout -> the view class that inflates it into itself
        self.clicks = collections.defaultdict(dict)          # layout -> id reference -> the method it binds by android:onClick
        self.ref_slots = collections.defaultdict(dict)       # layout -> id reference -> the children taken so
        self.labels = collections.defaultdict(dict)          # layout -> id reference -> the label the code leaves to it
        self.tapped = collections.defaultdict(set)           # layout -> views that take a tap themselves, cast to no other class
        self.pictureless = collections.defaultdict(set)      # layout -> views that the code gives no picture
        self.passwords = collections.defaultdict(set)        # layout -> fields named as a password whose input the code leaves
        self.orients = set()                                 # view classes that set their orientation in code
        self.bars = set()                                    # view classes that pick by the touch's share of their height
        self.overlays = set()                                # view classes that stand over the content beside them
        self.closed = set()                                  # view classes that start hidden (a closed drawer, an error layout)
        self.self_fillers = set()                            # view classes whose own views hold one that fills
        self.filling = collections.defaultdict(set)          # layout -> containers given a fragment whose layout fills
        self.panels = collections.defaultdict(set)           # layout -> panels that the code gives views to hold
        self.given = collections.defaultdict(set)            # layout -> containers that the code adds a view to
        self.pages = set()                                   # layouts that stand as a page (an activity's, a fragment's)
        self.in_rows = collections.defaultdict(set)          # layout -> views standing in a clickable row, at their own width
        self.copies = collections.defaultdict(dict)          # layout -> id reference -> the further cells holding a copy of it
        self.remote = set()                                  # layouts that a RemoteViews holds (new RemoteViews(…, R.layout.x))

    def add(self, layout, ref, casts, parent=None):
        self.views[layout].setdefault(ref, [])
        self.views[layout][ref].extend(c for c in casts if c not in self.views[layout][ref])
        if parent and parent != ref:
            self.parent[layout].setdefault(ref, parent)

    def resolve(self, src, simple):
        return src.type_of(simple) or self.classes.in_package(src.package, simple)

    def concrete(self, casts, group=False):
        """A view class that the casts accept and that inflates: the casts' own where it is built."""
        c = self.classes
        casts = [x for x in casts if x]
        best = None
        for x in casts:
            if all(c.accepts(o, x) for o in casts):
                best = x
                break
        if best is None and casts:
            best = casts[0]
        if best is None:
            return 'android.widget.FrameLayout' if group else 'android.view.View'
        for a in c.ancestors(best) + ['android.view.View']:
            if a in ABSTRACT_VIEWS:
                return ABSTRACT_VIEWS[a]
            i = c.info(a)
            if i is None or i[2] or not c.is_view(a):
                continue
            nested = c.class_bytes(a) is None     # found only as Outer$Inner (a package may start upper-case)
            if (i[3] or a.startswith('android.')) and not nested:
                if group and not c.accepts('android.view.ViewGroup', a) and all(
                        c.accepts(x, 'android.widget.FrameLayout') for x in casts):
                    return 'android.widget.FrameLayout'
                return a
        return 'android.view.View'


def tag(fqn):
    for p in ('android.widget.', 'android.webkit.', 'android.view.'):
        if fqn.startswith(p) and '.' not in fqn[len(p):]:
            return fqn[len(p):]
    return fqn


def words(name):
    """Plain words from a resource name: 'rc_dialog_button_clear' -> 'Dialog button clear'."""
    parts = re.sub(r'([a-z])([A-Z])', r'\1 \2', name).replace('_', ' ').split()
    parts = [p for p in parts if p.lower() not in ('tv', 'iv', 'btn', 'bt', 'rl', 'll', 'lv', 'rv', 'fl', 'ah', 'rc', 'n')
             and not re.fullmatch(r'\d+|[0-9a-f]{8}', p)] or parts
    text = ' '.join(parts).lower()
    return (text[:1].upper() + text[1:]) or 'Text'


def build_layouts(table, sources, classes, numbers, given):
    layouts = Layouts(classes)

    def id_key(pkg, name):
        v = given.fields.get(pkg, {}).get('id', {}).get(name) if pkg in given.fields else None
        if isinstance(v, int) and v in table.by_id:
            return table.id_name(v)
        return '@id/' + table.real_name('id', name)

    pending = collections.defaultdict(list)   # class -> its look-ups, where its file inflates no layout
    by_method = collections.defaultdict(list)  # class -> [(method, casts)]: findViewById(method())
    id_by_method = {}                          # file -> {method: the id it returns}
    class_needs = {}                           # view class -> the parent class it needs
    makers = collections.defaultdict(set)     # class name -> files that create or extend it
    file_layouts = {}
    refills = []                               # (class of the view added, look-up, casts)
    flows = collections.defaultdict(list)      # (method, argument index) -> [(layouts, parent, file of the call)]
    passes = []                                # ((method, index), (method, index)): a parameter handed on
    in_params = []                             # look-ups in a parameter that no call in the file hands a view
    in_activity = []                           # look-ups in getActivity()
    taps = set()                               # look-ups of views that take a tap themselves
    param_needs = []                           # ((method, index), class, the parent its LayoutParams need)
    getters = collections.defaultdict(list)    # method -> [(class, id reference it returns)]
    getter_casts = collections.defaultdict(list)   # method -> the casts of its results
    into = collections.defaultdict(set)        # layout -> the view classes inflating it into themselves (None: else)
    self_layouts = collections.defaultdict(set)    # view class -> the layouts that it makes its own views
    fragments = []                             # (file, container, fragment class): replace(R.id.x, fragment)
    given_views = []                           # (file, container, class of the view): x.addView(view)
    handed_views = []                          # (file, view, the looked-up view handed to its method)
    panels = []                                # (layouts, {member: panel}, whether the panels are clickable rows) of each file
    empty_rows = []                            # (layouts, the rows of a panel that the code fills with nothing) of each file
    in_cells = []                              # (layouts, look-up, casts, the cells that it stands in, each holding a copy)

    def references(s):
        """The ids (position -> id reference) and the layouts ([(position, name)]) that a file names."""
        ids, lays = {}, []
        for pos, pkg, t, name in s.refs:
            if t == 'id':
                ids[pos] = id_key(pkg, name)
            elif t == 'layout':
                lays.append((pos, name))
        for m in NUMBER.finditer(s.text):
            v = int(m.group(1), 0)
            need = numbers.get(v, (None,))[0]
            if need == 'id' and v in table.by_id:
                ids[m.start()] = table.id_name(v)
            elif need == 'layout' and v in table.by_id:
                e = table.entries[table.by_id[v][0]][table.by_id[v][1]]
                lays.append((m.start(), e['alias'][1] if e['alias'] else table.by_id[v][1]))
        return ids, lays
    named = {s.path: references(s) for s in sources}
    naming = collections.defaultdict(list)     # class name -> the files that name it
    for s in sources:
        for w in set(re.findall(r'\b[A-Z]\w*', s.text)):
            naming[w].append(s)
    never = {}                                 # (file, method body start) -> whether nothing calls the method
    path_of = {s.package + '.' + os.path.basename(s.path).split('.')[0]: s.path for s in sources}
    rows = {s.path: added_rows(s, named[s.path][1]) for s in sources}     # file -> container -> the rows it adds
    for s in sources:
        ids, lays = named[s.path]
        for m in re.finditer(r'\bnew\s+(\w+)\s*[(<]|\bextends\s+(\w+)', s.text):
            makers[m.group(1) or m.group(2)].add(s.path)
        fqn = s.package + '.' + os.path.basename(s.path).split('.')[0]
        if re.search(r'(?<![\w$.])(?:this\s*\.\s*|super\s*\.\s*)?setOrientation\s*\(', s.text):
            layouts.orients.add(fqn)
        # where the class's own code says it stands: it picks by the touch's share of its height (an index
        # bar beside a list), it shows and hides itself and takes the taps (an error or loading layout over
        # the content), or it hides itself when its drawer closes (a drawer over the content, closed at first)
        itself = set(re.findall(r'(?<![\w$.])(?:this\s*\.\s*)?setVisibility\s*\(\s*(?:View\s*\.\s*)?(VISIBLE|GONE|INVISIBLE)\s*\)', s.text))
        if re.search(r'(?<![\w$.])y\s*/\s*getHeight\s*\(\s*\)|getY\s*\(\s*\)\s*/\s*getHeight\s*\(\s*\)', s.text):
            layouts.bars.add(fqn)
        if 'VISIBLE' in itself and itself - {'VISIBLE'} and re.search(
                r'(?<![\w$.])(?:this\s*\.\s*)?(?:setClickable\s*\(\s*true\s*\)|setOnClickListener\s*\(\s*this\s*\))', s.text):
            layouts.overlays.add(fqn)
            # one that shows itself where the code sets its state (setErrorType(int)) starts hidden
            if any(re.search(r'(?<![\w$.])(?:this\s*\.\s*)?setVisibility\s*\(\s*(?:View\s*\.\s*)?VISIBLE\s*\)', enclosing_block(s.text, m.end()))
                   for m in re.finditer(r'\bvoid\s+\w+\s*\(\s*int\s+\w+\s*\)\s*\{', s.text)):
                layouts.closed.add(fqn)
        closing = re.search(r'\bvoid\s+onDrawerClosed\s*\(\s*\)\s*\{', s.text)
        if closing and re.search(r'(?<![\w$.])(?:this\s*\.\s*)?setVisibility\s*\(\s*(?:View\s*\.\s*)?GONE\s*\)',
                                 enclosing_block(s.text, closing.end())):
            layouts.overlays.add(fqn)
            layouts.closed.add(fqn)
        for pos, layout in lays:
            into[layout].add(fqn if into_self(s, pos) and classes.accepts('android.view.ViewGroup', fqn) else None)
        infl = inflations(s, lays)
        file_layouts[s.path] = [l for l, v, c in infl]
        var_layouts = collections.defaultdict(set)
        var_at = collections.defaultdict(list)  # variable -> [(position, layout)] of the inflations into it
        apart = collections.defaultdict(list)   # layout -> whether each of its inflations here stands on its own
        for (pos, _), (layout, var, cast) in zip(lays, infl):
            layouts.views[layout]
            if var:
                var_layouts[var].add(layout)
                var_at[var].append((pos, layout))
            if cast:
                layouts.root.setdefault(layout, layouts.resolve(s, cast))
            if re.search(r'\bnew\s+RemoteViews\s*\([^;]*$', s.text[s.statement_start(pos):pos]):
                layouts.remote.add(layout)
            # inflated into a variable that the class does not make its own content (footer = View.inflate(…,
            # null); list.addFooterView(footer)): the class's own look-ups are not in it
            apart[layout].append(bool(var) and 'inflate' in s.text[s.statement_start(pos):pos] and not into_self(s, pos)
                                 and not re.search(r'(?<![\w$.])(?:(?:this|super)\s*\.\s*)?(?:setContentView|addView|addContentView|setView)'
                                                   r'\s*\(\s*(?:this\s*\.\s*)?%s\s*[,)]|\breturn\s+(?:this\s*\.\s*)?%s\s*;'
                                                   % ((re.escape(var),) * 2), s.text))
        # an item of an array whose items the file inflates (items[i] = inflate(…)), taken by another index (a look-up in
        # items[id] has the receiver id) or by a for-each (for (View item : items))
        for (pos, _), (layout, var, cast) in zip(lays, infl):
            arr = re.search(r'(?<![\w$.])(\w+)\s*\[[^\]]*\]\s*=(?!=)[^=]*$', s.text[s.statement_start(pos):pos])
            if arr:
                for m in re.finditer(r'(?<![\w$.])%s\s*\[\s*(\w+)\s*\]\s*\.|\bfor\s*\(\s*(?:final\s+)?[\w.]+\s+(\w+)\s*:\s*'
                                     r'(?:this\s*\.\s*)?%s\s*\)' % ((re.escape(arr.group(1)),) * 2), s.text):
                    var_layouts[m.group(1) or m.group(2)].add(layout)
        own = [layout for layout in file_layouts[s.path] if not all(apart[layout])] or file_layouts[s.path]
        # the layouts that a view class makes its own views: inflated into itself, or added to itself
        for (pos, _), (layout, var, cast) in zip(lays, infl):
            if into_self(s, pos) or var and re.search(r'(?<![\w$.])(?:this\s*\.\s*)?addView\s*\(\s*%s\s*[,)]' % re.escape(var), s.text):
                self_layouts[fqn].add(layout)
        # a layout that the class reads from its own attr by position and inflates (View.inflate(context,
        # headerID, null)): a layout of its own, named after the attr, holding what the code finds in it
        for r in re.finditer(r'(\w+)\s*=\s*(\w+)\s*\.\s*getResourceId\s*\(\s*(\d)\s*,', s.text):
            styleable = re.search(r'\b%s\s*=\s*[\w.]*obtainStyledAttributes\s*\([^;]*R\s*\.\s*styleable\s*\.\s*(\w+)\s*\)'
                                  % r.group(2), s.text)
            made = re.search(r'(\w+)\s*=\s*(?:\w+\s*\.\s*)?inflate\s*\(\s*\w+\s*,\s*%s\s*,' % r.group(1), s.text)
            if styleable and made:
                name = styleable.group(1)
                attr = '%s%s_%s' % (name[:1].lower() + name[1:], r.group(3), r.group(1))
                layout = ('%s_%s' % (name, r.group(1))).lower()
                table.add('layout', layout)
                layouts.views[layout]
                var_layouts[made.group(1)].add(layout)
                layouts.attr_layouts.setdefault(s.package + '.' + os.path.basename(s.path).split('.')[0], []).append((attr, layout))
        found = [l for l in view_lookups(s, ids.get) if l]
        var_ids = {l.target: l.id_ref for l in found if l.target}
        for m in re.finditer(r'(?<![\w$.])(?:this\s*\.\s*)?([\w$]+)\s*\.\s*\w+\s*\(', s.text):
            if m.group(1) in var_ids:
                handed_views += [(s.path, var_ids[m.group(1)], var_ids[a]) for a in (call_args(s.text, m.end() - 1)[0] or ())
                                 if a in var_ids and a != m.group(1)]
        for m, casts in method_lookups(s):
            by_method[fqn].append((m, [layouts.resolve(s, c) for c in casts]))
        id_by_method[s.path] = id_methods(s, ids.get)
        group = [a for a in classes.ancestors(fqn) if a.startswith('android.') and a != 'android.view.ViewGroup' and classes.accepts('android.view.ViewGroup', a)]
        needs = {ref: group[0] if o == SUPER_PARAMS else layouts.resolve(s, o)
                 for ref, o in parent_needs(s, var_ids, found).items() if o != SUPER_PARAMS or group}
        if None in needs:
            class_needs[fqn] = needs.pop(None)
        beside, tall = code_places(s, var_ids, ids.get, found)
        shapes = shape_backgrounds(s, var_ids)
        frames = {ref for var, ref in var_ids.items() if re.search(
            r'\(\s*AnimationDrawable\s*\)\s*\(?\s*(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*getDrawable\s*\(' % re.escape(var), s.text)}
        for m in re.finditer(r'\.\s*(?:replace|add)\s*\(\s*([^,()]+?)\s*,\s*(?:new\s+([\w.]+)\s*\(|(?:this\s*\.\s*)?([\w$]+)\s*[,)])', s.text):
            if ids.get(m.start(1)):
                made = m.group(2) or field_type(s, m.group(3))
                if made:
                    fragments.append((s.path, ids[m.start(1)], layouts.resolve(s, made)))
        # a looked-up container that the code gives a view that fills (box.addView(webView), webView = new
        # IloanWebView(this)): it takes the room left, as that view would
        for m in re.finditer(r'(?<![\w$.])(?:this\s*\.\s*)?([\w$]+)\s*\.\s*addView\s*\(\s*(?:this\s*\.\s*)?([\w$]+)\s*[,)]', s.text):
            made = re.search(r'(?<![\w$.])%s\s*=\s*new\s+([\w.]+)\s*\(' % re.escape(m.group(2)), s.text)
            made = made.group(1) if made else field_type(s, m.group(2))
            if m.group(1) in var_ids and made:
                given_views.append((s.path, var_ids[m.group(1)], layouts.resolve(s, made)))
        # a progress bar that the code shows (setVisibility(VISIBLE)) while it loads starts hidden
        shown = {l.id_ref for l in found if l.target and any(
            classes.accepts('android.widget.ProgressBar', layouts.resolve(s, c)) for c in l.casts) and re.search(
            r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*setVisibility\s*\(\s*(?:View\s*\.\s*)?VISIBLE\s*\)' % re.escape(l.target), s.text)}
        # a list's empty view starts gone: the list shows it when it is empty
        shown |= {var_ids[m.group(1)] for m in re.finditer(r'\.\s*setEmptyView\s*\(\s*(?:this\s*\.\s*)?([\w$]+)\s*\)', s.text)
                  if m.group(1) in var_ids}
        slots = child_slots(s, var_ids)

        def resolve_slots(n):
            n['casts'] = [layouts.resolve(s, c) for c in n['casts']]
            for k in n['slots']:
                resolve_slots(k)
        for n in slots.values():
            resolve_slots(n)
        # the children that the class adds itself (addView, inflate(…, this)) come first
        layouts.own_adds[fqn] = len(re.findall(r'(?<![\w$.])(?:this\s*\.\s*)?addView\s*\(|\binflate\s*\([^;]*,\s*this\s*(?:,\s*true\s*)?\)',
                                               s.text))
        if None in slots:
            layouts.class_slots[fqn] = slots.pop(None)['slots']
        for layout in file_layouts[s.path]:
            for ref, n in slots.items():
                layouts.ref_slots[layout].setdefault(ref, n['slots'])
            for ref, o in needs.items():
                layouts.needs_parent[layout].setdefault(ref, o)
            layouts.beside[layout].update(beside)
            layouts.tall[layout] |= tall
            layouts.shapes[layout] |= shapes
            layouts.frames[layout] |= frames
            layouts.hidden[layout] |= shown
        # a container that is emptied and given another view finds its views in that view's layouts
        # (the class itself where it empties itself: its look-ups in getChildAt(i)); a view that an
        # adapter's getView gives is one of the views that the adapter's class inflates
        for m in re.finditer(r'(?<![\w.])(?:(\w+)\s*\.\s*)?removeAllViews\s*\(\s*\)', s.text):
            recv = m.group(1)
            for a in re.finditer(r'(?<![\w.])%saddView\s*\(\s*(?:new\s+(\w+)\s*\(|(\w+)(?:\s*\.\s*getView\s*\(\s*\))?\s*[,)])'
                                 % (re.escape(recv) + r'\s*\.\s*' if recv else r'(?:this\s*\.\s*)?'), s.text):
                c = a.group(1) or field_type(s, a.group(2))
                given_by = re.search(r'(?<![\w$.])%s\s*=\s*(\w+)\s*\.\s*getView\s*\(' % re.escape(a.group(2) or ''), s.text)
                if given_by and a.group(2):
                    c = field_type(s, given_by.group(1)) or c
                if c and not layouts.resolve(s, c).startswith(('android.', 'java.')):
                    refills.extend((layouts.resolve(s, c), l, [layouts.resolve(s, x) for x in l.casts])
                                   for l in found if (l.receiver == recv if recv else
                                                      re.search(r'(?:^|\))(?:this\s*\.\s*)?getChildAt\s*\(\w*\)$', l.receiver_expr or '')))
        # a method that returns a look-up (View getHeaderView() { return findViewById(R.id.x); }), and
        # what the callers of such methods cast the view they get to
        for m in re.finditer(r'\b(\w+)\s*\(\s*\)\s*\{\s*return\s+(?:\w+\s*\.\s*)?findViewById\s*\(\s*'
                             r'((?:[a-z_]\w*\s*\.\s*)*R\s*\.\s*id\s*\.\s*\w+|21[34]\d{7})\s*\)\s*;\s*\}', s.text):
            if ids.get(m.start(2)):
                getters[m.group(1)].append((fqn, ids[m.start(2)]))
        for m in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:[\w$.]+\s*\.\s*)?(get\w+)\s*\(\s*\)', s.text):
            getter_casts[m.group(2)].append(layouts.resolve(s, m.group(1)))
        # calls that hand on a layout or a looked-up view: (method, argument index) -> [(layouts, parent)]
        # and the class of the call's receiver (holder.initView(row): the initView of holder's class)
        handed = collections.defaultdict(list)
        calls = [(c.group(1), call_args(s.text, c.end() - 1)[0] or (), c) for c in re.finditer(r'(?<![\w$])(\w+)\s*\(', s.text)
                 if c.group(1) not in ('if', 'for', 'while', 'switch', 'catch', 'synchronized', 'return')]
        for name, args, c in calls:
            owner = re.search(r'(?<![\w$.])([\w$]+)\s*\.\s*$', s.text[max(0, c.start() - 80):c.start()])
            owner = owner and field_type(s, owner.group(1))
            for j, arg in enumerate(args):
                lay = re.search(r'\bR\s*\.\s*layout\s*\.\s*(\w+)', arg) if 'inflate' in arg else None
                var = last_identifier(arg) if re.fullmatch(r'(?:this\s*\.\s*)?[\w$]+', arg) else None
                # a look-up handed on as it is, a cell of a row: initView((LinearLayout) row.findViewById(R.id.channel0))
                cell = re.fullmatch(r'(?:\(\s*[A-Z][\w.]*\s*\)\s*)?(?:[\w$]+\s*\.\s*)?findViewById\s*\(\s*'
                                    r'((?:[a-z_]\w*\s*\.\s*)*R\s*\.\s*id\s*\.\s*\w+|21[34]\d{7})\s*\)', arg)
                cell = cell and ids.get(s.text.find(arg, c.end()) + cell.start(1))
                if lay:
                    handed[(name, j)].append(({lay.group(1)}, None, owner))
                elif var in var_layouts:
                    handed[(name, j)].append((var_layouts[var], None, owner))
                elif var in var_ids:
                    handed[(name, j)].append((None, var_ids[var], owner))
                elif cell:
                    handed[(name, j)].append((None, cell, owner, 'cell'))
        for key, found_at in handed.items():
            flows[key].extend((lays, parent, s.path) for lays, parent, owner, *cell in found_at if not cell)
        declared = methods(s)
        # the layouts that stand as a page: an activity's content, the view that a fragment creates
        layouts.pages |= {layout for pos, layout in lays if 'setContentView' in s.text[s.statement_start(pos):pos]
                          or any(b <= pos < e for n, ps, b, e in declared if n == 'onCreateView')}
        for name, params, start, end in declared:
            for j, p in enumerate(params):     # a parameter kept in a field and handed on from there
                kept = p and re.search(r'(?<![\w$.])(?:this\s*\.\s*)?(\w+)\s*=\s*%s\s*;' % re.escape(p), s.text[start:end])
                if kept:
                    for other, args, c in calls:
                        for k, arg in enumerate(args):
                            if re.fullmatch(r'(?:this\s*\.\s*)?%s' % kept.group(1), arg):
                                passes.append(((name, j), (other, k)))
        # a parameter whose LayoutParams the method casts: the view that the calls hand to it stands so
        params = {p: (name, j) for name, ps, start, end in declared for j, p in enumerate(ps)
                  if p and re.search(r'(?<![\w$.])%s\s*\.\s*[gs]etLayoutParams\s*\(' % re.escape(p), s.text[start:end])}
        for key, o in parent_needs(s, params).items():
            if key and o != SUPER_PARAMS:
                param_needs.append((key, fqn, layouts.resolve(s, o)))
        placed = collections.defaultdict(set)     # id reference -> the layouts where this file put it
        labels = button_labels(s, found)
        taps |= tapped(s, found)
        pictureless = left_to_layout(s, var_ids, IMAGE_SETTERS)

        def dead(start, method, s=s):
            if (s.path, start) not in never:
                never[(s.path, start)] = uncalled(s, method, start, naming, classes)
            return never[(s.path, start)]
        textless = left_to_layout(s, var_ids, TEXT_SETTERS, dead)
        # a field named as a password (pwdEdit, passwordEdt) whose input type the code does not set takes a password
        secret = {v for v in var_ids if {re.sub(r'\d+$', '', w) for w in name_words(v)} & PASSWORD_WORDS and not re.search(
            r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*(?:setInputType|setTransformationMethod|setRawInputType)\s*\(' % re.escape(v), s.text)}
        # a text left to the layout that the code compares with a string (v.getText().equals(…getText(R.string.x))): that string
        labels.update((m.group(1), '@string/' + table.real_name('string', m.group(2))) for m in re.finditer(
            r'(?<![\w$.])(?:this\s*\.\s*)?([\w$]+)\s*\.\s*getText\s*\(\s*\)\s*\.\s*equals\s*\([^;]*?\bR\s*\.\s*string\s*\.\s*(\w+)', s.text)
            if m.group(1) in labels or m.group(1) in textless)
        # a text that the code sets, and that a method compares with a literal and sets nowhere in it
        # ("选择车型".equals(selspec.getText().toString()) in changedSkin): the text that the view starts with
        for m in re.finditer(r'"((?:\\.|[^"\\\n])+)"\s*\.\s*equals\s*\(\s*(?:this\s*\.\s*)?([\w$]+)\s*\.\s*getText\s*\(\s*\)\s*\.\s*toString\s*\(\s*\)\s*\)'
                             r'|(?<![\w$.])(?:this\s*\.\s*)?([\w$]+)\s*\.\s*getText\s*\(\s*\)\s*\.\s*toString\s*\(\s*\)\s*\.\s*equals\s*\(\s*"((?:\\.|[^"\\\n])+)"\s*\)', s.text):
            var, body = m.group(2) or m.group(3), [(start, end) for name, ps, start, end in declared if start <= m.start() < end]
            if var in var_ids and var not in textless and body and not re.search(r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*(?:%s)\s*\(' % (
                    re.escape(var), TEXT_SETTERS), s.text[body[-1][0]:body[-1][1]]):
                labels[var] = m.group(1) or m.group(4)
        for l in found:
            casts = [layouts.resolve(s, c) for c in l.casts]
            # a look-up in a child taken by index (X.getChildAt(i).findViewById(…)) of a container that the class
            # or a base class fills with rows that it inflates (or that an adapter gives, placed by refills): in those
            box = row_container(s, l, declared)
            in_rows = {r for a in classes.ancestors(fqn) for r in rows.get(path_of.get(a), {}).get(box, ())} if box is not None else set()
            if box is not None and not in_rows and any(x is l for _, x, _ in refills):
                continue
            parent = var_ids.get(l.receiver) if l.receiver not in var_layouts and not in_rows else None
            targets = in_rows or var_layouts.get(l.receiver) or placed.get(parent) or set(own)
            # a look-up through a base class's find<X>ViewById (findMainViewById): in the layout that get<X>View inflates
            helper = re.match(r'find(\w+)ViewById\s*\(', s.text[l.pos:]) if l.receiver is None else None
            getter = helper and re.search(r'\bView\s+get%sView\s*\(\s*\)\s*\{' % helper.group(1), s.text)
            if getter:
                body = range(getter.end(), getter.end() + len(enclosing_block(s.text, getter.end())))
                targets = {layout for pos, layout in named[s.path][1] if pos in body} or targets
            # a variable that each case inflates a row into: the look-up is in the row that its case inflated
            here = None if in_rows else inflated_before(s, var_at.get(l.receiver, ()), l.pos)
            targets = {here} if here else targets
            # a look-up in a parameter: in what the calls of its method hand to it
            inner = [(name, params) for name, params, start, end in declared if start <= l.pos < end and l.receiver in params and not in_rows]
            if inner:
                name, params = inner[-1]
                key = (name, params.index(l.receiver))
                # a RemoteViews handed in by no call of the file: the file's RemoteViews layout named like the method
                # (changeRadioServiceRemoteViews binds ahlib_radio_notification_layout, not a local's of the same name)
                if key not in handed and re.search(r'\bRemoteViews\s+%s\b' % re.escape(l.receiver), s.text):
                    targets = {x for x in file_layouts[s.path] if x in layouts.remote and name_words(x) & name_words(name)} or targets
                if key in handed:
                    mine = class_at(s, l.pos) if any(owner in s.classes for _, _, owner, *_ in handed[key]) else None
                    given = [(lays, parent, cell) for lays, parent, owner, *cell in handed[key] if owner not in s.classes or owner == mine]
                    # a view looked up in each cell that a method is handed, once a call: a copy of it in each, with its id
                    cells = [parent for lays, parent, cell in given if cell]
                    if cells:
                        in_cells.append((file_layouts[s.path], l.id_ref, casts, cells))
                    for lays, parent, cell in given:
                        for layout in [] if cell else lays or file_layouts[s.path]:
                            layouts.add(layout, l.id_ref, casts, parent)
                    continue
                in_params.append((key, fqn, l, casts, parent, targets))
                continue
            if l.receiver == 'getActivity' and l.receiver_expr.startswith('getActivity'):
                in_activity.append((fqn, l, casts, targets))    # the activities that create the fragment
                continue
            if not targets:
                pending[fqn].append((l, casts, parent))
            for layout in targets:
                layouts.add(layout, l.id_ref, casts, parent)
                placed[l.id_ref].add(layout)
                if l in taps:
                    layouts.tapped[layout].add(l.id_ref)
                if l.target in labels:
                    layouts.labels[layout][l.id_ref] = labels[l.target]
                elif l.target in textless:
                    layouts.labels[layout].setdefault(l.id_ref, words(l.id_ref.split('/')[-1]))
                if l.target in pictureless:
                    layouts.pictureless[layout].add(l.id_ref)
                if l.target in secret:
                    layouts.passwords[layout].add(l.id_ref)
        # the panels that the code shows and hides, and that can hold views: plain views and the platform's layouts
        holders = set()
        for l in found:
            if l.target and re.search(r'(?<![\w$.])(?:this\s*\.\s*)?%s\s*\.\s*setVisibility\s*\(' % re.escape(l.target), s.text):
                c = layouts.concrete([layouts.resolve(s, x) for x in l.casts])
                if (c == 'android.view.View' or c.startswith('android.widget.') and classes.accepts('android.view.ViewGroup', c)
                        and not any(classes.accepts(x, c) for x in NO_CHILDREN)) and not (
                        name_words(l.target) | name_words(l.id_ref.split('/')[-1])) & LEAF_WORDS:
                    holders.add(l.target)
        members = panel_members(s, var_ids, holders) if holders else None
        in_panel, gone, empty = panel_rows(s, var_ids, holders)
        if in_panel:
            members = dict(members or {}, **in_panel)
            empty_rows.append((set(file_layouts[s.path]), empty))
        for layout in file_layouts[s.path]:
            layouts.hidden[layout] |= gone
        # the rows that the code makes clickable and adds no views to, the platform's layouts: each holds the plain
        # views named after it (necessary_ly: necessaryText, necessary_arrow; a holder's too: holder.compareLayout), each at
        # its own width
        clicked, leaves = set(), set()
        for l in found:
            c = layouts.concrete([layouts.resolve(s, x) for x in l.casts])
            if l.target and c.startswith('android.widget.') and classes.accepts('android.view.ViewGroup', c):
                if (l.target not in holders and not any(classes.accepts(x, c) for x in NO_CHILDREN + ('android.widget.SlidingDrawer',))
                        and re.search(r'(?<![\w$.])(?:[\w$]+\s*\.\s*)?%s\s*\.\s*setOnClickListener\s*\(' % re.escape(l.target), s.text)
                        and not re.search(r'(?<![\w$])%s\s*\.\s*addView\s*\(' % re.escape(l.target), s.text)
                        and not (name_words(l.target) | name_words(l.id_ref.split('/')[-1])) & LEAF_WORDS):
                    clicked.add(l.target)
            elif not classes.accepts('android.view.ViewGroup', c):
                leaves.add(l.id_ref)
        in_clicked = {ref: row for ref, row in (panel_members(s, var_ids, clicked) if clicked else {}).items()
                      if ref in leaves and ref not in (members or {})}
        for m in (members, in_clicked):
            if m:
                panels.append(({layout for lays in placed.values() for layout in lays} | set(own), m, m is in_clicked))
    by_path = {s.path: s for s in sources}
    for lays, ref, casts, cells in in_cells:
        for layout in lays:
            if all(cell in layouts.views[layout] for cell in cells):
                layouts.add(layout, ref, casts, cells[0])
                layouts.copies[layout][ref] = [c for c in dict.fromkeys(cells) if c != layouts.parent[layout].get(ref)]
    for _ in range(3):
        for a, b in passes:
            flows[b].extend(f for f in flows.get(a, ()) if f not in flows[b])
    for key, fqn, l, casts, parent, targets in in_params:
        # handed on from another file: where that file names the class (the adapter that it sets)
        given_to = [(lays, p) for lays, p, path in flows.get(key, ()) if lays
                    and re.search(r'\b%s\b' % fqn.split('.')[-1], by_path[path].text)]
        if not given_to and not targets:
            pending[fqn].append((l, casts, parent))
        for lays, p in given_to or [(targets, parent)]:
            for layout in lays:
                layouts.add(layout, l.id_ref, casts, p)
    for m, returned in getters.items():
        for fqn, ref in returned:
            for l, casts, parent in pending.get(fqn, ()):
                if l.id_ref == ref:
                    casts.extend(c for c in getter_casts.get(m, ()) if c not in casts)
            for layout in file_layouts.get(path_of.get(fqn), ()):
                if ref in layouts.views[layout]:
                    layouts.add(layout, ref, getter_casts.get(m, ()))
    for key, fqn, need in param_needs:
        for lays, parent, path in flows.get(key, ()):
            caller = by_path[path]
            if parent and (caller.package + '.' + os.path.basename(path).split('.')[0] in classes.ancestors(fqn)
                           or re.search(r'\b%s\b' % fqn.split('.')[-1], caller.text)):
                for layout in file_layouts.get(path, ()):
                    layouts.needs_parent[layout].setdefault(parent, need)
    for fqn, l, casts, targets in in_activity:
        cls = fqn.split('.')[-1]
        hosts = [path for path in makers.get(cls, ()) if path != path_of.get(fqn) and (
            by_path[path].package == fqn.rsplit('.', 1)[0] or by_path[path].imports.get(cls) == fqn)]
        for layout in set(l2 for path in hosts for l2 in file_layouts.get(path, ())) or targets:
            layouts.add(layout, l.id_ref, casts)
            if l in taps:
                layouts.tapped[layout].add(l.id_ref)
    for fqn, found in pending.items():
        cls = fqn.split('.')[-1]
        for path in makers.get(cls, ()):
            maker = by_path[path]
            if maker.package == fqn.rsplit('.', 1)[0] or maker.imports.get(cls) == fqn:
                for layout in file_layouts.get(path, ()):
                    for l, casts, parent in found:
                        layouts.add(layout, l.id_ref, casts, parent)
        # a class that sets no layout looks its views up in the one that a base class sets
        for base in classes.ancestors(fqn)[1:]:
            for layout in file_layouts.get(path_of.get(base), ()):
                for l, casts, parent in found:
                    layouts.add(layout, l.id_ref, casts, parent)
    for added, l, casts in refills:
        for fqn, path in path_of.items():
            if classes.accepts(added, fqn):
                for layout in file_layouts.get(path, ()):
                    layouts.add(layout, l.id_ref, casts)
    # a base class looks up the id that a subclass's method returns, in the subclass's layouts; it does so
    # before the subclass's own look-ups run (after super.onCreate): the frame that it sets up, a header, stands first
    for fqn, path in path_of.items():
        for base in classes.ancestors(fqn):
            for m, casts in by_method.get(base, ()):
                ref = id_by_method[path].get(m)
                if ref:
                    for layout in file_layouts[path]:
                        layouts.add(layout, ref, casts)
                        layouts.views[layout].move_to_end(ref, last=False)
    # a method that the layout binds by android:onClick: on the looked-up Button whose id shares two words
    # with it, in a class that sets no click listener (rym_login_sdk_open_agreement_btn: openAuthAgreement),
    # else on a Button of its own, labelled from its name, in a ScrollView that holds them (a phone's height
    # takes FloatBallHomeActivity's fourteen only so)
    for layout, method, s in declared_clicks(sources, classes):
        said = set(words(method).lower().split())
        ref = next((r for r, casts in layouts.views[layout].items() if 'setOnClickListener' not in s.text and not r.startswith('#')
                    and classes.accepts('android.widget.Button', layouts.concrete(casts))
                    and len(said & set(words(r.split('/')[-1]).lower().split())) >= 2), None)
        if ref is None:
            ref = '#' + method
            layouts.add(layout, '#clicks', ['android.widget.ScrollView'])
            layouts.add(layout, ref, ['android.widget.Button'], '#clicks')
            layouts.labels[layout][ref] = words(method)
        layouts.clicks[layout][ref] = method
    # a view class that inflates no layout finds its views among its children where it stands
    for _ in range(3):
        for layout in list(layouts.views):
            standing = [(None, layouts.concrete([layouts.root[layout]], group=True))] if layout in layouts.root else []
            standing += [(ref, layouts.concrete(casts)) for ref, casts in list(layouts.views[layout].items())]
            for ref, c in standing:
                for a in classes.ancestors(c):
                    for l, casts, parent in pending.get(a, ()):
                        if l.id_ref != ref:
                            layouts.add(layout, l.id_ref, casts, parent or ref)
                    if a in class_needs and ref:
                        layouts.needs_parent[layout].setdefault(ref, class_needs[a])
    # a view named x_parent holds the view x of its layout
    for layout, views in layouts.views.items():
        for ref in list(views):
            held, parents = ref[:-len('_parent')], layouts.parent[layout]
            if ref.endswith('_parent') and held in views and parents.get(held) == parents.get(ref):
                parents[held] = ref
    # a TabActivity's layout holds the TabHost, its tabs and its content under the platform's ids
    for fqn, path in path_of.items():
        if 'android.app.TabActivity' in classes.ancestors(fqn):
            shown = re.findall(r'setContentView\(\s*R\.layout\.(\w+)', by_path[path].text)
            for layout in set(file_layouts[path]) & set(shown):
                layouts.add(layout, '@android:id/tabhost', ['android.widget.TabHost'])
                layouts.add(layout, '@android:id/tabs', ['android.widget.TabWidget'], '@android:id/tabhost')
                layouts.add(layout, '@android:id/tabcontent', ['android.widget.FrameLayout'], '@android:id/tabhost')
    # a layout that view classes inflate into themselves, and nothing else inflates, is a <merge>
    layouts.into = {layout: min(c) for layout, c in into.items() if None not in c}
    # the view classes whose own views hold one that scrolls its content or takes all the height (a list, a
    # pager, a drawer), and the fragment containers whose fragment's layout holds one: they fill too
    def layout_fills(layout):
        return any(any(classes.accepts(x, c) for x in SCROLLERS) or any(a in layouts.self_fillers for a in classes.ancestors(c))
                   for c in (layouts.concrete(casts) for casts in layouts.views[layout].values()))
    for _ in range(3):
        layouts.self_fillers |= {o for o, lays in self_layouts.items() if any(layout_fills(l) for l in lays)}
    for path, ref, made in fragments:
        if any(layout_fills(l) for l in file_layouts.get(path_of.get(made), ())):
            for layout in file_layouts.get(path, ()):
                if ref in layouts.views[layout]:
                    layouts.filling[layout].add(ref)
    for path, ref, made in given_views:
        for layout in file_layouts.get(path, ()):
            if ref in layouts.views[layout]:
                layouts.given[layout].add(ref)
        if any(classes.accepts(x, made) for x in SCROLLERS) or any(a in layouts.self_fillers for a in classes.ancestors(made)):
            for layout in file_layouts.get(path, ()):
                if ref in layouts.views[layout]:
                    layouts.filling[layout].add(ref)
    # a view that the code shows and hides only with a panel stands in it
    for lays, members, row in panels:
        for layout in lays:
            views, parents = layouts.views[layout], layouts.parent[layout]
            for ref, panel in members.items():
                if ref in views and panel in views and parents.get(ref) == parents.get(panel):
                    parents[ref] = panel
                    layouts.panels[layout].add(panel)
                    if row:
                        layouts.in_rows[layout].add(ref)
    # a row of a panel that holds no view and that the code fills with nothing shows its name
    for lays, refs in empty_rows:
        for layout in lays:
            for ref in refs:
                if ref in layouts.views[layout] and ref not in layouts.parent[layout].values():
                    layouts.add(layout, '#' + ref, ['android.widget.TextView'], ref)
                    layouts.labels[layout]['#' + ref] = words(ref.split('/')[-1])
    # a view handed a view that takes its children by index (list.setRefeshListListener(…, pullView), and the
    # pull view pulls its second child, an AdapterView): it is that child, where its class fits the child's casts
    for path, ref, holder in handed_views:
        for layout in file_layouts[path]:
            views = layouts.views[layout]
            c = layouts.concrete(views.get(holder, ()))
            slots = next((layouts.class_slots[a] for a in classes.ancestors(c) if a in layouts.class_slots), [])
            slots = slots[sum(layouts.own_adds.get(a, 0) for a in classes.ancestors(c)):]
            casts = [x for x in (slots[0]['casts'] if slots else ()) if x not in ('android.view.View', 'android.view.ViewGroup')]
            if ref in views and casts and all(classes.accepts(x, layouts.concrete(views[ref])) for x in casts):
                layouts.parent[layout][ref] = holder
    return layouts


# ---------------------------------------------------------------- writing

PALETTE = ['#1E88E5', '#43A047', '#FB8C00', '#8E24AA', '#00897B', '#E53935', '#6D4C41', '#546E7A']
COLOR_WORDS = [('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#000000'), ('red', '#E53935'),
               ('blue', '#1E88E5'), ('green', '#43A047'), ('orange', '#FB8C00'), ('yellow', '#FDD835'),
               ('gray', '#9E9E9E'), ('grey', '#9E9E9E'), ('press', '#BDBDBD'), ('disable', '#BDBDBD'),
               ('select', '#1E88E5'), ('check', '#1E88E5'), ('line', '#DDDDDD'), ('divider', '#DDDDDD'),
               ('text', '#333333'), ('txt', '#333333'), ('font', '#333333'), ('title', '#333333'),
               ('positive', '#1E88E5'), ('bg', '#F5F5F5'), ('background', '#F5F5F5'), ('mask', '#80000000'),
               ('shadow', '#40000000')]
ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'
SHAPE_BACKGROUND = 'view_shape_background'    # a view's background that the code casts to GradientDrawable
FRAMES_PICTURE = 'view_frames_picture'        # an ImageView's picture that the code casts to AnimationDrawable
FRAMES = ('<animation-list %s>\n    <item android:drawable="@android:color/darker_gray" android:duration="200"/>\n'
          '    <item android:drawable="@android:color/white" android:duration="200"/>\n</animation-list>\n' % ANDROID_NS)


def color_for(name):
    low = name.lower()
    if 'toast' in low and 'bg' in low.replace('background', 'bg'):
        return '#616161'    # a toast's background: dark under its white text
    for word, color in COLOR_WORDS:
        if word in low:
            return color
    return PALETTE[zlib.crc32(name.encode()) % len(PALETTE)]


def png(color, size=24):
    """A small solid PNG of one colour."""
    c = color.lstrip('#')
    a, rgb = (int(c[:2], 16), c[2:]) if len(c) == 8 else (255, c)
    pixel = bytes.fromhex(rgb) + bytes([a])
    raw = b''.join(b'\x00' + pixel * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def wav():
    """A tenth of a second of silence."""
    frames = b'\x00\x00' * 800
    return (b'RIFF' + struct.pack('<I', 36 + len(frames)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16)
            + b'data' + struct.pack('<I', len(frames)) + frames)


def dimen_for(name):
    low = name.lower()
    for words_, value in ((('text_size', 'textsize', 'font', 'sp'), '14sp'), (('line', 'divider', 'stroke', 'border'), '1dp'),
                          (('radius', 'corner'), '4dp'), (('margin', 'padding', 'space', 'gap'), '8dp'),
                          (('height', 'width', 'size', 'icon'), '48dp')):
        if any(w in low for w in words_):
            return value
    return '12dp'


def style_parent(name, uses):
    low = name.lower()
    if 'theme' in uses or 'dialog' in low or 'theme' in low or 'activity' in low:
        return 'Theme.AppCompat.Light.Dialog' if 'dialog' in low or 'dialog' in uses else 'Theme.AppCompat.Light.NoActionBar'
    if 'animation' in uses or 'anim' in low:
        return '@android:style/Animation'
    if 'text' in uses or 'text' in low:
        return '@android:style/TextAppearance'
    return None


def xml_file(name):
    low = name.lower()
    if 'network' in low or 'security' in low:
        return '<network-security-config><base-config cleartextTrafficPermitted="true"/></network-security-config>\n'
    if 'pref' in low or 'setting' in low:
        return '<PreferenceScreen %s/>\n' % ANDROID_NS
    return ('<paths><external-path name="external" path="."/><files-path name="files" path="."/>'
            '<cache-path name="cache" path="."/></paths>\n')


def anim_file(name, kind):
    low = name.lower()
    if kind == 'interpolator':
        return '<linearInterpolator %s/>\n' % ANDROID_NS
    if kind == 'animator':
        return '<objectAnimator %s android:propertyName="alpha" android:valueFrom="0" android:valueTo="1" android:duration="300"/>\n' % ANDROID_NS
    out = any(w in low for w in ('out', 'exit', 'hide', 'dismiss', 'close'))
    for side, x, y in (('bottom', '0', '100%'), ('top', '0', '-100%'), ('left', '-100%', '0'), ('right', '100%', '0')):
        if side in low:
            a, b = ('0', x) if out else (x, '0')
            c, d = ('0', y) if out else (y, '0')
            return ('<translate %s android:fromXDelta="%s" android:toXDelta="%s" android:fromYDelta="%s" '
                    'android:toYDelta="%s" android:duration="300"/>\n' % (ANDROID_NS, a, b, c, d))
    return '<alpha %s android:fromAlpha="%s" android:toAlpha="%s" android:duration="300"/>\n' % (
        ANDROID_NS, '1' if out else '0', '0' if out else '1')


def usage(sources, t):
    """name -> the ways the code uses a resource of type t ('theme', 'animation', 'text', 'int', ...)."""
    out = collections.defaultdict(set)
    for s in sources:
        for pos, pkg, typ, name in s.refs:
            if typ != t:
                continue
            before = s.text[s.statement_start(pos):pos]
            for word, kind in (('setTheme', 'theme'), ('Dialog', 'theme'), ('super(', 'theme'), ('Builder(', 'theme'),
                               ('ContextThemeWrapper', 'theme'), ('setStyle', 'theme'), ('Animation', 'animation'),
                               ('windowAnimations', 'animation'), ('TextAppearance', 'text'), ('getIntArray', 'int'),
                               ('loadInterpolator', 'interpolator'), ('AnimationDrawable', 'frames'),
                               ('loadLayoutAnimation', 'layout_animation'), ('AnimatorInflater', 'animator'),
                               ('GradientDrawable', 'shape')):
                if word in before:
                    out[name].add(kind)
    return out


def format_args(sources):
    """string name -> how many arguments the code formats it with: getString(R.string.x, a, b), String.format(
    getString(R.string.x), a), or String.format(temp, a) where temp = getString(R.string.x) before it."""
    out = {}
    for s in sources:
        for m in re.finditer(r'(?<![\w$])(getString|String\s*\.\s*format)\s*\(', s.text):
            args = call_args(s.text, m.end() - 1)[0] or []
            args = args[1:] if args and 'Locale' in args[0] and m.group(1) != 'getString' else args
            if len(args) < 2:
                continue
            if not m.group(1) == 'getString' and re.fullmatch(r'[\w$]+', args[0]):
                sets = re.findall(r'(?<![\w$.])%s\s*=(?!=)([^;]*);' % re.escape(args[0]), s.text[:m.start()])
                args[0] = sets[-1] if sets else ''
            for r in R_REF.finditer(args[0]):
                if r.group(2) == 'string':
                    out[r.group(3)] = max(out.get(r.group(3), 0), len(args) - 1)
    return out


def esc(text):
    return text.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')


def layout_xml(name, layouts):
    classes = layouts.classes
    views = layouts.views.get(name, {})
    parent = layouts.parent.get(name, {})
    copies = layouts.copies.get(name, {})
    groups = set(parent.values()) | {c for cells in copies.values() for c in cells}
    cls = {ref: layouts.concrete(casts, group=ref in groups) for ref, casts in views.items()}
    for ref in layouts.panels.get(name, ()):
        if layouts.concrete(views[ref]) == 'android.view.View':
            cls[ref] = 'android.widget.LinearLayout'     # a plain panel given views stacks them
    # so does a plain view that a RemoteViews binds (clicks, shows): RemoteViews inflates no plain View
    for ref in layouts.tapped.get(name, set()) | (set(views) if name in layouts.remote else set()):
        if cls[ref] == 'android.view.View':     # a plain view that takes a tap shows its word
            cls[ref] = 'android.widget.TextView'
            layouts.labels[name].setdefault(ref, words(ref.split('/')[-1]))

    def holds_children(c):
        return classes.accepts('android.view.ViewGroup', c) and not any(classes.accepts(x, c) for x in NO_CHILDREN)

    children = collections.defaultdict(list)
    for ref in views:
        p, seen = parent.get(ref), {ref}
        while p in parent and p not in seen:
            seen.add(p)
            p = parent[p]
        cyclic = p in seen
        p = parent.get(ref)
        ok = p in views and not cyclic and holds_children(cls[p])
        children[p if ok else None].append(ref)
        for c in copies.get(ref, ()) if ok else ():
            if c in views and holds_children(cls[c]):
                children[c].append(ref)
    # a SlidingDrawer names its handle and its content, two of its children: the views beside it that
    # are named so, else a plain view each
    drawer_parts, held_pages = {}, set()
    for ref in list(views):
        if not classes.accepts('android.widget.SlidingDrawer', cls[ref]):
            continue
        level = [k for k, v in children.items() if ref in v][0]
        parts = []
        for word, plain in (('handle', 'android.view.View'), ('content', 'android.widget.FrameLayout')):
            named = sorted((r for r in children[level] if word in r.split('/')[-1].lower() and r != ref
                            and not classes.accepts('android.widget.SlidingDrawer', cls[r])),
                           key=lambda r: (not r.split('/')[-1].lower().endswith(word), len(r)))
            if named:
                children[level].remove(named[0])
                parts.append(named[0])
            else:
                parts.append('@+id/' + word)
                cls['@+id/' + word] = plain
        # the containers beside it that the code adds its page to stand in its content: the drawer shows and slides
        # its content, and the views over the drawer (its child drawers) cover it whole
        held = [r for r in children[level] if r in layouts.given.get(name, ()) and r != ref]
        held_pages.update(held)
        if held:
            children[level] = [r for r in children[level] if r not in held]
            children[parts[1]] = children.get(parts[1], []) + held
            if cls[parts[1]] == 'android.view.View':
                cls[parts[1]] = 'android.widget.LinearLayout'
        children[ref] = parts + children.get(ref, [])
        drawer_parts[ref] = [p.replace('@+id/', '@id/') for p in parts]
    # the children that the code takes by index (getChildAt): the views beside it that are of the class
    # that it casts them to, else a plain one each
    generic = ('android.view.View', 'android.view.ViewGroup')

    def fill(ref, slots):
        level = next((k for k, v in list(children.items()) if ref in v), None)
        for i in range(len(children[ref]), len(slots)):
            casts = [x for x in slots[i]['casts'] if x not in generic]
            beside = children.get(level, []) if ref is not None else []
            fits = sorted((r for r in beside if r != ref and not r.startswith('#') and not children.get(r) and casts
                           and all(classes.accepts(x, cls[r]) for x in casts)),
                          key=lambda r: abs(beside.index(r) - beside.index(ref)))   # the nearest
            if fits:
                children[level].remove(fits[0])
                children[ref].append(fits[0])
            else:
                k = '#%s.%d' % (ref, i)
                cls[k] = layouts.concrete(casts, group=bool(slots[i]['slots']))
                children[ref].append(k)
                if holds_children(cls[k]):
                    fill(k, slots[i]['slots'])
    for ref in list(views):
        slots = next((layouts.class_slots[a] for a in classes.ancestors(cls[ref]) if a in layouts.class_slots),
                     layouts.ref_slots.get(name, {}).get(ref, []))
        slots = slots[sum(layouts.own_adds.get(a, 0) for a in classes.ancestors(cls[ref])):]
        if slots and holds_children(cls[ref]):
            fill(ref, slots)
    owner = layouts.into.get(name)     # a view class inflates this layout into itself: its children stand in a <merge>
    if owner:
        fill(None, next((layouts.class_slots[a] for a in classes.ancestors(owner) if a in layouts.class_slots), []))
    root = layouts.concrete([layouts.root[name]], group=True) if name in layouts.root else 'android.widget.LinearLayout'
    lines = []

    def linear(c):
        return (c.endswith('LinearLayout') or c == 'android.widget.RadioGroup'
                or not c.startswith('android.') and classes.accepts('android.widget.LinearLayout', c))

    def stacks(c):
        """Whether c lays its children out top to bottom: a LinearLayout written vertical, its code setting none."""
        return linear(c) and not any(a in layouts.orients for a in classes.ancestors(c))

    def fills(ref, seen=()):
        """Whether a view scrolls or pages its content, or holds one that does: it takes the height left."""
        c = cls[ref]
        return (any(classes.accepts(x, c) for x in SCROLLERS) or any(o in layouts.self_fillers for o in classes.ancestors(c))
                or ref in layouts.filling.get(name, ())
                or any(fills(k, seen + (ref,)) for k in children.get(ref, []) if k not in seen))

    def kind(ref):
        """'bar' (an index bar), 'over' (a view that stands over the content), 'fill' or None."""
        ancestors = classes.ancestors(cls[ref])
        if any(a in layouts.bars for a in ancestors):
            return 'bar'
        if any(a in layouts.overlays for a in ancestors):
            return 'over'
        return 'fill' if fills(ref) else None

    whole = 'android:layout_width="match_parent" android:layout_height="match_parent"'
    bar = 'android:layout_width="24dp" android:layout_height="match_parent"'

    def arrange(refs, holder):
        """The views standing in holder, placed: index bars and views that stand over the content (error and
        loading layouts, drawers) over the views beside them that fill, in one FrameLayout where the holder
        stacks its views; in a RelativeLayout each view below the one before, the one that fills taking the
        height that the views after it, at the bottom, leave."""
        kinds = {r: kind(r) for r in refs}

        def framed(rs):
            """The views rs, one over the other in a FrameLayout: each whole, an index bar 24dp wide at the right."""
            return [view(r, 'android.widget.FrameLayout', ' android:layout_gravity="right"' if kinds[r] == 'bar' else '',
                         bar if kinds[r] == 'bar' else whole) for r in rs]
        fill = [r for r in refs if kinds[r] == 'fill']
        over = [r for r in refs if kinds[r] in ('over', 'bar')] if fill else []
        if any(classes.accepts(x, holder) for x in ONE_CHILD):
            return [view(r, holder) for r in refs]
        if classes.accepts('android.widget.RelativeLayout', holder):
            placed = collections.OrderedDict()
            need = layouts.needs_parent.get(name, {})
            # more than one view that fills: the others, and the views over them, stand with the first in one
            # FrameLayout, as the code shows one of them at a time (the province list or the city list)
            stand = fill[1:] + over if len(fill) > 1 else []
            chain = [r for r in refs if r not in over + stand and not r.startswith('#') and not need.get(r)]    # the code places those
            first = next((r for r in chain if r in fill), None)
            before = chain[:chain.index(first)] if first else chain
            after = chain[chain.index(first) + 1:] if first else []
            for k, r in enumerate(before[1:]):
                placed[r] = ' android:layout_below="%s"' % before[k]
            for k, r in enumerate(after):
                placed[r] = ' android:layout_above="%s"' % after[k + 1] if k + 1 < len(after) else ' android:layout_alignParentBottom="true"'
            if first:
                placed[first] = (' android:layout_below="%s"' % before[-1] if before else '') + (
                    ' android:layout_above="%s"' % after[0] if after else '')
            if first and stand:
                inside = framed([first] + stand)

                def cover(depth):
                    element('android.widget.FrameLayout', whole + placed[first], inside, depth)
                return [cover if r == first else view(r, holder, placed.get(r, '')) for r in refs if r not in stand]
            span = ' android:layout_alignTop="%s" android:layout_alignBottom="%s"' % (first, first) if first else ''
            return [view(r, holder, placed.get(r, ''), whole if r == first else None) for r in refs if r not in over] + [
                view(r, holder, span + (' android:layout_alignParentRight="true"' if kinds[r] == 'bar' else ''),
                     bar if kinds[r] == 'bar' else whole) for r in over]
        if not over or not (stacks(holder) or classes.accepts('android.widget.FrameLayout', holder)):
            return [view(r, holder) for r in refs]
        covered = fill + over
        inside = framed(covered)
        if classes.accepts('android.widget.FrameLayout', holder):
            return [view(r, holder, '', whole if r in fill else None) for r in refs if r not in over] + inside[len(fill):]

        def cover(depth):
            element('android.widget.FrameLayout', 'android:layout_width="match_parent" android:layout_height="%s" '
                    'android:layout_weight="1"' % weighted(covered[0]), inside, depth)
        at = refs.index(covered[0])
        return [view(r, holder) for r in refs[:at] if r not in covered] + [cover] + [
            view(r, holder) for r in refs[at:] if r not in covered]

    def size(ref, c, holder):
        """The layout_width and layout_height attributes of a view of class c standing in holder."""
        width, height = 'match_parent', 'wrap_content'
        if ref in held_pages:
            return whole    # a page that a drawer's content holds takes it whole, over what lies under the drawer
        if holder == owner and not stacks(owner) or ref in narrow or ref in layouts.in_rows.get(name, ()):
            width = 'wrap_content'
        if classes.measures_as_view(c):
            # View's own onMeasure takes all the room offered: a plain view gets a small fixed size
            low = ref.split('/')[-1].lower()
            height = ('1dp' if 'line' in low or 'divider' in low else '8dp') if c == 'android.view.View' else '48dp'
            width = height if width == 'wrap_content' else width
        elif stacks(holder) and fills(ref):
            return 'android:layout_width="%s" android:layout_height="%s" android:layout_weight="1"' % (width, weighted(ref))
        elif (classes.accepts('android.webkit.WebView', c) and classes.accepts('android.widget.FrameLayout', holder)
              and not any(classes.accepts(x, holder) for x in ONE_CHILD)
              and not any(fills(k) for v in children.values() if ref in v for k in v if k != ref)):
            return whole    # a WebView, the only content of its frame, fills it: a page gives it no size of its own
        elif stacks(holder) and c != cls[ref] and ref in layouts.tall.get(name, ()):
            height = '48dp'     # a bar: the parent that wraps a view that the code sizes to fill it
        return 'android:layout_width="%s" android:layout_height="%s"' % (width, height)

    def element(c, attrs, kids, depth, ns=''):
        pad = '    ' * depth
        head = '%s<%s%s %s' % (pad, tag(c), ns, attrs)
        if linear(c):
            head += ' android:orientation="vertical"'
        if not kids:
            lines.append(head + '/>')
            return
        lines.append(head + '>')
        if any(classes.accepts(x, c) for x in ONE_CHILD) and len(kids) > 1:
            element('android.widget.LinearLayout', 'android:layout_width="match_parent" android:layout_height="wrap_content"',
                    kids, depth + 1)
        else:
            for k in kids:
                k(depth + 1)
        lines.append('%s</%s>' % (pad, tag(c)))

    def view(ref, holder, place='', dims=None):
        def render(depth):
            c = cls[ref]
            need = layouts.needs_parent.get(name, {}).get(ref)
            wrapper = holder_class(need) if need and not classes.accepts(need, holder) else None
            outer = (dims or size(ref, wrapper or c, holder)) + place
            attrs = size(ref, c, wrapper) + (' android:layout_%s="%s"' % joined[ref] if ref in joined else '') if wrapper else outer
            if not ref.startswith('#'):     # a child that the code takes by index has no id
                attrs = 'android:id="%s" %s' % (ref, attrs)
            label = layouts.labels.get(name, {}).get(ref)
            if label and classes.accepts('android.widget.TextView', c) and not classes.accepts('android.widget.EditText', c):
                attrs += ' android:text="%s"' % esc(label)
            elif classes.accepts('android.widget.Button', c):
                attrs += ' android:text="%s"' % esc(words(ref.split('/')[-1]) if ref[0] != '#' else tag(c))
            if ref in layouts.passwords.get(name, ()) and classes.accepts('android.widget.EditText', c):
                attrs += ' android:inputType="textPassword"'
            if ref in layouts.frames.get(name, ()) and classes.accepts('android.widget.ImageView', c):
                attrs += ' android:src="@drawable/%s"' % FRAMES_PICTURE
            elif ref in layouts.pictureless.get(name, ()) and classes.accepts('android.widget.ImageView', c):
                attrs += ' android:src="@drawable/%s"' % IMAGE_PLACEHOLDER
            if ref in layouts.clicks.get(name, {}):
                attrs += ' android:onClick="%s"' % layouts.clicks[name][ref]
            if c == 'android.view.ViewStub':
                attrs += ' android:layout="@layout/view_stub_content"'
            for a in classes.ancestors(c):
                for attr, layout in layouts.attr_layouts.get(a, ()):
                    attrs += ' app:%s="@layout/%s"' % (attr, layout)
            if ref in layouts.hidden.get(name, ()) or any(a in layouts.closed for a in classes.ancestors(c)):
                attrs += ' android:visibility="gone"'
            if ref in layouts.shapes.get(name, ()):
                attrs += ' android:background="@drawable/%s"' % SHAPE_BACKGROUND
            if ref in drawer_parts:
                attrs += ' android:handle="%s" android:content="%s"' % tuple(drawer_parts[ref])
            kids = arrange(children.get(ref, []), c)
            if wrapper:
                # the code sets or casts the LayoutParams of another parent: the view stands in one
                element(wrapper, outer, [lambda d: element(c, attrs, kids, d)] + ([view(joined[ref][1], wrapper)] if ref in joined else []), depth)
            else:
                element(c, attrs, kids, depth)
        return render

    def holder_class(need):
        h = layouts.concrete([need], group=True)
        return h if classes.accepts(need, h) and holds_children(h) else None

    root = owner or root
    # a view that the code places by a RelativeLayout rule naming a view beside it stands with that view in the
    # RelativeLayout that holds it; a view placed to its right or left leaves it its width
    joined, narrow = {}, set()
    for ref, (rule, other) in layouts.beside.get(name, {}).items():
        level = next((k for k, v in children.items() if ref in v), '#')
        need = layouts.needs_parent.get(name, {}).get(ref)
        if other in children.get(level, ()) and holder_class(need) and not classes.accepts(need, cls[level] if level else root):
            children[level].remove(other)
            joined[ref] = (re.sub(r'_(\w)', lambda m: m.group(1).upper(), ('to_' if rule.endswith('_OF') else '') + rule.lower()), other)
            narrow |= {other} if rule in ('RIGHT_OF', 'LEFT_OF') else set()
    # a page whose views stand higher than a phone's page scrolls, its views in order in a ScrollView in its root; a
    # view that fills (a list) takes the room that the others leave, and at least LIST_DP and the views in it
    def dp(ref):
        c = cls[ref]
        if ref in layouts.hidden.get(name, ()):
            return 0
        if holds_children(c):
            kids = [dp(k) for k in children.get(ref, [])]
            return sum(kids) if stacks(c) or classes.accepts('android.widget.RelativeLayout', c) else max(kids, default=0)
        if classes.measures_as_view(c):
            return int(re.search(r'height="(\d+)', size(ref, c, 'android.widget.FrameLayout')).group(1))
        return next((h for k, h in ROW_DP if classes.accepts(k, c)),
                    24 if classes.accepts('android.widget.ImageView', c) and ref in layouts.pictureless.get(name, ()) else 0)

    def weighted(ref):
        return '%ddp' % (dp(ref) + LIST_DP) if ref in scrolled else '0dp'
    rows, scrolled = children.get(None, []), set()
    if (name in layouts.pages and not owner and (stacks(root) or classes.accepts('android.widget.RelativeLayout', root))
            and not any(a in layouts.class_slots for a in classes.ancestors(root)) and sum(dp(r) for r in rows) > PAGE_DP):
        scrolled = set(rows)
        inside = arrange(rows, 'android.widget.LinearLayout')
        kids = [lambda d: element('android.widget.ScrollView', whole + ' android:fillViewport="true"', inside, d)]
    else:
        kids = arrange(rows, root) if holds_children(root) else []
    ns = ' ' + ANDROID_NS
    if any(a in layouts.attr_layouts for c in set(cls.values()) | {root} for a in classes.ancestors(c)):
        ns += ' xmlns:app="http://schemas.android.com/apk/res-auto"'
    if owner:
        element('merge', ns.strip(), kids, 0)
    else:
        element(root, 'android:layout_width="match_parent" android:layout_height="match_parent"', kids, 0, ns)
    return '\n'.join(lines) + '\n'


def merge_pieces(given):
    """Moves the names that a piece R.N.java adds into its R.java (at the piece's id where that is free),
    then deletes the piece."""
    app_used = {v for p in given.app_packages() for f in given.fields[p].values() for v in f.values() if isinstance(v, int)}
    for root, path in list(java_files()):
        if not re.search(r'/R\.\d+\.java$', path):
            continue
        main = re.sub(r'R\.\d+\.java$', 'R.java', path)
        pkg = r_package(main)
        own = given.fields[pkg]
        for t, name, value, is_array in parse_r(path):
            if name in own.get(t, {}) or is_array or t == 'styleable':
                continue
            v = int(value.replace('(int)', '').strip('() '), 0)
            if main.startswith('app/'):
                fits = v >> 16 & 0xff == TYPE_IDS.get(t) and v not in app_used
                if not fits:
                    base = 0x7f000000 | TYPE_IDS[t] << 16
                    v = base | max([u & 0xffff for u in app_used if u & 0xffff0000 == base] + [-1]) + 1
                app_used.add(v)
            else:
                same = [u for u in own.get(t, {}).values() if isinstance(u, int)]
                used = {u for f in own.values() for u in f.values() if isinstance(u, int)}
                if v in used or (same and v >> 16 != same[0] >> 16):
                    v = max(same) + 1 if same else max(used) + 0x10000 & 0xffff0000
            given.add_field(pkg, t, name, v)
        os.remove(path)


# the string arrays that the code reads by position: an item for each position that its callers read, named as
# the code names that position
FILTER_NAMES = ['区域', '品牌', '价格', '里程', '车龄', '级别', '来源']    # UsedCarFilterFragment's switch comments
ARRAY_ITEMS = {
    # OwnerBuyCarInsuranceFragment rows 0-8: BuyCarPriceEntity's getters of values[0..8], by their comments (商业险-…)
    'array_insurance': ['第三者险', '车损险', '盗抢险', '玻璃险', '自燃险', '不计免赔率特约险', '无碍事故附加险',
                        '附加驾驶员险', '划痕险'],
    # 2131427330, OwnerBuyCarNecessaryFragment rows 0-3: purchase tax, licence, vehicle tax, traffic insurance
    'n_7f0b0002': ['购置税', '牌照费', '车船税', '交强险'],
    'used_car_filter_condition_name': FILTER_NAMES,
    # UsedCarListFragment tabs 0-6 (its counts name tab 0 地区); it adds 排序 as tab 7
    'used_car_filters': ['地区'] + FILTER_NAMES[1:],
    # 2131427329 and the plug-in's options: UsedCarListsFragment drops the first (the city is its title bar's)
    # and shows tabs 0-5 as brand, price, mileage, age, level and source
    'n_7f0b0001': FILTER_NAMES,
    'car_filter_used_cars_options': FILTER_NAMES,
    # SearchFragment's search types 0-4 (onSwitchSearchType), its club order (0-2) and date (0-3) filters
    'searchentrance': ['综合', '文章', '视频', '论坛', '车系'],
    'search_club_options_order_value': ['最相关', '最新发布', '最多回复'],
    'search_club_options_date_value': ['全部时间', '近一周', '近一月', '近一年'],
}


# written by hand (data that a job reads, not a placeholder): kept as they stand
HAND_WRITTEN = [APP_RES + '/xml/kepler_config.xml']


def write_resources(table, sources, layouts, styleable, attr_format):
    kept = {p: open(p, 'rb').read() for p in HAND_WRITTEN if os.path.exists(p)}
    for res in (APP_RES, PLUGIN_RES):
        if os.path.isdir(res):
            shutil.rmtree(res)
    values = collections.defaultdict(list)     # res folder -> lines of values/values.xml
    files = {}                                 # path -> text or bytes
    styles = usage(sources, 'style')
    anims = usage(sources, 'anim')
    drawables = usage(sources, 'drawable')
    arrays = usage(sources, 'array')
    formats = format_args(sources)      # a placeholder for each argument that the code formats a string with
    for t in sorted(table.entries):
        for name, e in sorted(table.entries[t].items()):
            if (name in table.aar.get(t, {}) and (t, name) != ('string', 'app_name')) or (t == 'attr' and not e['alias']):
                continue        # what an AAR defines, save the app's own name (an AAR may name itself so too)
            res = PLUGIN_RES if e['plugin'] else APP_RES
            v = values[res]
            if e['alias']:
                v.append('<item type="%s" name="%s">@%s/%s</item>' % (t, name, e['alias'][0], table.real_name(*e['alias'])))
            elif t == 'id':
                v.append('<item type="id" name="%s"/>' % name)
            elif t == 'string':
                v.append('<string name="%s">%s</string>' % (name, 'Cars' if name == 'app_name' else esc(words(name)) + ''.join(
                    ' %%%d$s' % (i + 1) for i in range(formats.get(name, 0)))))
            elif t == 'color' and 'selector' in name.lower():
                files['%s/color/%s.xml' % (res, name)] = (
                    '<selector %s>\n    <item android:state_pressed="true" android:color="#BDBDBD"/>\n'
                    '    <item android:state_selected="true" android:color="#1E88E5"/>\n'
                    '    <item android:color="#333333"/>\n</selector>\n' % ANDROID_NS)
            elif t == 'color':
                v.append('<color name="%s">%s</color>' % (name, color_for(name)))
            elif t == 'dimen':
                v.append('<dimen name="%s">%s</dimen>' % (name, dimen_for(name)))
            elif t == 'integer':
                v.append('<integer name="%s">%s</integer>' % (name, '300' if re.search('duration|time', name) else '1'))
            elif t == 'bool':
                v.append('<bool name="%s">false</bool>' % name)
            elif t == 'array' and 'int' in arrays.get(name, ()):
                v.append('<integer-array name="%s"><item>1</item><item>2</item><item>3</item></integer-array>' % name)
            elif t == 'array' and name in ARRAY_ITEMS:
                v.append('<string-array name="%s">%s</string-array>' % (name, ''.join('<item>%s</item>' % esc(i) for i in ARRAY_ITEMS[name])))
            elif t == 'array':
                w = esc(words(name))
                v.append('<string-array name="%s"><item>%s 1</item><item>%s 2</item><item>%s 3</item></string-array>'
                         % (name, w, w, w))
            elif t == 'style':
                parent = style_parent(name, styles.get(name, ()))
                v.append('<style name="%s"%s/>' % (name, ' parent="%s"' % parent if parent else ''))
            elif t == 'plurals':
                v.append('<plurals name="%s"><item quantity="other">%s</item></plurals>' % (name, esc(words(name))))
            elif t in ('drawable', 'mipmap'):
                low = name.lower()
                if 'frames' in drawables.get(name, ()):
                    files['%s/drawable/%s.xml' % (res, name)] = FRAMES
                elif 'shape' in drawables.get(name, ()):
                    files['%s/%s/%s.xml' % (res, t, name)] = (
                        '<shape %s>\n    <solid android:color="%s"/>\n</shape>\n' % (ANDROID_NS, color_for(name)))
                elif 'selector' in low or low.endswith('_bg_sel'):
                    files['%s/%s/%s.xml' % (res, t, name)] = (
                        '<selector %s>\n    <item android:state_pressed="true"><shape><solid android:color="#BDBDBD"/></shape></item>\n'
                        '    <item android:state_selected="true"><shape><solid android:color="#1E88E5"/></shape></item>\n'
                        '    <item android:state_checked="true"><shape><solid android:color="#1E88E5"/></shape></item>\n'
                        '    <item><shape><solid android:color="%s"/></shape></item>\n</selector>\n' % (ANDROID_NS, color_for(name)))
                else:
                    files['%s/%s/%s.png' % (res, t, name)] = png(color_for(name))
            elif t in ('anim', 'animator', 'interpolator'):
                kind = 'interpolator' if 'interpolator' in anims.get(name, ()) else t
                folder = 'anim' if t == 'interpolator' else t
                files['%s/%s/%s.xml' % (res, folder, name)] = anim_file(name, kind)
            elif t == 'layout':
                files['%s/layout/%s.xml' % (res, name)] = layout_xml(name, layouts)
            elif t == 'xml':
                files['%s/xml/%s.xml' % (res, name)] = xml_file(name)
            elif t == 'raw':
                files['%s/raw/%s.%s' % (res, name, 'db' if 'statistics' in name else 'wav')] = (
                    raw_database(sources, name) if 'statistics' in name else wav())
            elif t == 'menu':
                files['%s/menu/%s.xml' % (res, name)] = '<menu %s/>\n' % ANDROID_NS
            else:
                table.notes.append('%s/%s: no form known' % (t, name))
    if any(SHAPE_BACKGROUND in str(x) for x in files.values()):
        files['%s/drawable/%s.xml' % (APP_RES, SHAPE_BACKGROUND)] = (
            '<shape %s>\n    <solid android:color="#1E88E5"/>\n    <corners android:radius="4dp"/>\n</shape>\n' % ANDROID_NS)
    if any('@drawable/' + FRAMES_PICTURE in str(x) for x in files.values()):
        files['%s/drawable/%s.xml' % (APP_RES, FRAMES_PICTURE)] = FRAMES
    if any('@drawable/' + IMAGE_PLACEHOLDER in str(x) for x in files.values()):
        files['%s/drawable/%s.png' % (APP_RES, IMAGE_PLACEHOLDER)] = png('#9E9E9E')
    if any('android:layout="@layout/view_stub_content"' in str(x) for x in files.values()):
        files[APP_RES + '/layout/view_stub_content.xml'] = '<FrameLayout %s android:layout_width="match_parent" android:layout_height="wrap_content"/>\n' % ANDROID_NS
    values[APP_RES] += attrs_xml(table, styleable, attr_format)
    for res, lines in values.items():
        files[res + '/values/values.xml'] = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines)
    pins = ['<public type="%s" name="%s" id="0x%08x"/>' % (t, table.real_name(t, n), i)
            for i, (t, n) in sorted(table.by_id.items())]
    files[APP_RES + '/values/public.xml'] = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(pins)
    files.update(kept)
    for path, data in files.items():
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data if isinstance(data, bytes) else data.encode('utf-8'))
    return files


def attrs_xml(table, styleable, attr_format):
    lines = []
    own = {a for a, e in table.entries.get('attr', {}).items() if not e['alias']}
    for attrs in styleable.values():
        own.update(a for a in attrs if not a.startswith('android:'))
    for a in sorted(own):
        if a not in table.aar.get('attr', {}):
            lines.append('<attr name="%s" format="%s"/>' % (a, attr_format.get(a, 'reference|string|integer|boolean|color|float|dimension|fraction')))
    for name, attrs in styleable.items():
        lines.append('<declare-styleable name="%s">%s</declare-styleable>' % (name, ''.join('<attr name="%s"/>' % a for a in attrs)))
    return lines


def raw_database(sources, name):
    """A prebuilt database for a raw resource: the tables that the helper that copies it creates."""
    import sqlite3
    import tempfile
    path = tempfile.mktemp()
    db = sqlite3.connect(path)
    for s in sources:
        if 'R.raw.' + name in s.text:
            for m in re.finditer(r'"(CREATE TABLE[^"]*)"', s.text, re.I):
                try:
                    db.execute(m.group(1))
                except sqlite3.Error:
                    pass
    db.commit()
    db.close()
    with open(path, 'rb') as f:
        data = f.read()
    os.remove(path)
    return data


def fonts(sources, assets):
    """Copies a font of this machine to each font asset that the code asks for by name and lacks
    ("fonts/DIN Condensed.ttf"): DejaVu Sans, condensed or bold where the name says so."""
    wanted = sorted({m.group(1) for s in sources for m in re.finditer(r'"(fonts/[^"\\]+\.(?:ttf|otf))"', s.text, re.I)})
    machine = {f: os.path.join(dp, f) for dp, dn, fn in os.walk('/usr/share/fonts') for f in fn}
    for path in wanted:
        low = path.lower()
        name = 'DejaVuSans%s%s.ttf' % ('Condensed' if 'condensed' in low else '',
                                       '-Bold' if re.search('bold|heavy|black', low) else '')
        if not os.path.exists(os.path.join(assets, path)) and name in machine:
            os.makedirs(os.path.dirname(os.path.join(assets, path)), exist_ok=True)
            shutil.copyfile(machine[name], os.path.join(assets, path))
    return wanted


def build_complete():
    """Whether target/classes holds the last compile whole: a failed or running build leaves the app's
    classes out, and layouts written then would fall back to framework views."""
    created = 'target/maven-status/maven-compiler-plugin/compile/default-compile/createdFiles.lst'
    names = read(created).split() if os.path.exists(created) else []
    # an up-to-date compile lists nothing; a failed one has deleted the classes it would make again
    return (bool(names) or os.path.exists('target/classes/com/miravex/autohome/MyApplication.class')) and all(
        os.path.exists('target/classes/' + n) for n in names)


def main():
    global APP_RES, PLUGIN_RES
    os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
    if not build_complete():
        sys.exit('target/classes does not hold a whole build: run /work/bin/build compile first')
    if len(sys.argv) > 2 and sys.argv[1] == '--to':    # a trial: the resources go to DIR/001 and DIR/002
        APP_RES, PLUGIN_RES = sys.argv[2] + '/001/res', sys.argv[2] + '/002/res'
    merge_pieces(GivenR())
    given, table, sources, numbers = collect()
    classes = Classes(sources)
    styleable, attr_format = styleables(given, table, sources)
    layouts = build_layouts(table, sources, classes, numbers, given)
    files = write_resources(table, sources, layouts, styleable, attr_format)
    fonts(sources, os.path.join(os.path.dirname(APP_RES), 'assets'))
    print('%d files written, %d pins' % (len(files), len(table.by_id)))
    for note in table.notes:
        print('note:', note)


if __name__ == '__main__':
    main()
