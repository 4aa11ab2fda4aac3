#!/usr/bin/env python3
"""Rewrites the compiler's excludes in pom.xml: every source outside the largest set that
compiles together today, as ../shared/gaps --buildable finds it.

Run from the project's root after a build (it needs target/classpath.txt and the unpacked
AARs).  gaps runs on a copy of the sources, so that work going on in the tree is not
disturbed, and without usedcar's CityAdapter, the copy of app's that is not built.
  tools/excludes.py            run gaps, then rewrite pom.xml
  tools/excludes.py LIST       rewrite pom.xml from a list that gaps wrote before
  tools/excludes.py --more LOG add to the excludes each source that a failed mvn compile,
                               whose output LOG holds, names in an error (sources changed
                               since gaps ran); repeat the compile until it passes
  tools/excludes.py --readme   write README's list of the files left out, each with its reason
                               (its first compile error, or the left-out class it uses)
  tools/excludes.py --changed-since STAMP
                               take back into the build each excluded source changed since
                               the file STAMP was touched (a quick try between gaps runs)
"""
import os, re, shutil, subprocess, sys, tempfile

SECOND_COPIES = ['usedcar/src/main/java/com/miravex/autohome/common/location/CityAdapter.java']
ROOT = re.compile(r'^([\w-]+)/src/main/java/(.*)$')


def run_gaps():
    gaps = os.path.abspath(os.path.join('..', 'shared', 'gaps'))
    tmp = tempfile.mkdtemp(prefix='excludes-')
    ignore = shutil.ignore_patterns('src/test', '.git')
    for d in sorted(os.listdir('.')):
        if os.path.isdir(os.path.join(d, 'src', 'main', 'java')):
            shutil.copytree(os.path.join(d, 'src', 'main', 'java'), os.path.join(tmp, d, 'src', 'main', 'java'))
    if os.path.isdir('stubs'):
        shutil.copytree('stubs', os.path.join(tmp, 'stubs'), ignore=ignore)
    shutil.copytree('target/generated-sources', os.path.join(tmp, 'target', 'generated-sources'))
    os.makedirs(os.path.join(tmp, 'target'), exist_ok=True)
    cp = open('target/classpath.txt').read().strip().split(':')
    for dp, dn, fn in os.walk('target'):
        cp += [os.path.abspath(os.path.join(dp, f)) for f in fn if f == 'classes.jar']
    open(os.path.join(tmp, 'target', 'classpath.txt'), 'w').write(':'.join(cp))
    for f in SECOND_COPIES:
        if os.path.exists(os.path.join(tmp, f)):
            os.remove(os.path.join(tmp, f))
    out = os.path.join(tmp, 'left-out.txt')
    subprocess.run([sys.executable, gaps, '--buildable', out], cwd=tmp, check=True)
    left = open(out).read().split()
    shutil.rmtree(tmp)
    return left


def excluded():
    pom = open('pom.xml').read()
    out = []
    for marker, root in (('EXCLUDES', None), ('PLUGIN-EXCLUDES', None)):
        m = re.search(r'<!-- ' + marker + r':?[^>]*-->\n((?:\s*<exclude>[^<]*</exclude>\n)*)', pom)
        roots = ['app/src/main/java/', 'stubs/java/'] if marker == 'EXCLUDES' else \
            [d + '/src/main/java/' for d in sorted(os.listdir('.')) if os.path.isdir(d + '/src/main/java') and d != 'app']
        for x in re.findall(r'<exclude>([^<]*)</exclude>', m.group(1)):
            found = [r + x for r in roots if os.path.exists(r + x)]
            out += found or [roots[0] + x]
    return out


def failed(log):
    here = os.path.abspath('.') + '/'
    files = set(re.findall(r'(/\S+\.java):\[\d+,\d+\] error:', open(log, errors='replace').read()))
    return [f[len(here):] for f in files if f.startswith(here)]


def rewrite(left):
    main, plugins = [], []
    for p in sorted(set(left)):
        m = ROOT.match(p)
        if m:
            (main if m.group(1) == 'app' else plugins).append(m.group(2))
        elif p.startswith('stubs/java/'):
            main.append(p[len('stubs/java/'):])
        else:
            print('cannot exclude a generated source:', p, file=sys.stderr)
    pom = open('pom.xml').read()
    for marker, items in (('EXCLUDES', main), ('PLUGIN-EXCLUDES', plugins)):
        pat = re.compile(r'(<!-- ' + marker + r':?[^>]*-->\n)((?:\s*<exclude>[^<]*</exclude>\n)*)')
        body = ''.join(f'                <exclude>{x}</exclude>\n' for x in items)
        pom, n = pat.subn(lambda m: m.group(1) + body, pom)
        assert n == 1, marker
    open('pom.xml', 'w').write(pom)
    print(f'{len(main)} + {len(plugins)} sources excluded')


def load_gaps():
    from importlib.machinery import SourceFileLoader
    return SourceFileLoader('gaps', os.path.join('..', 'shared', 'gaps')).load_module()


def reason(err):
    f, ln, msg, sym, loc, code = err
    m = re.match(r'package (\S+) does not exist', msg)
    if m:
        return 'needs package ' + m.group(1)
    if msg.startswith('cannot find symbol') and sym:
        where = re.sub(r'^(class|interface|enum|variable \S+ of type)\s+', '', loc)
        return 'needs ' + sym + (' in ' + where if where and not sym.startswith('class') else '')
    return msg


def readme():
    gaps = load_gaps()
    left = sorted(excluded())
    errs = {}
    for e in gaps.parse(gaps.javac(gaps.sources())):
        errs.setdefault(e[0], e)
    names = {}
    for x in left:
        m = re.match(r'(?:\d{3}_\w+/src/main/java|stubs/java)/(.*)\.java$', x)
        if m:
            names[m.group(1).replace('/', '.')] = x
    lines = []
    for x in left:
        if x in errs:
            why = reason(errs[x])
        else:
            src = open(x, errors='replace').read() if os.path.exists(x) else ''
            pkg = re.search(r'^package\s+([\w.]+);', src, re.M)
            uses = [n for n in names if names[n] != x and (re.search(r'^import\s+' + re.escape(n) + ';', src, re.M)
                    or (pkg and n.rsplit('.', 1)[0] == pkg.group(1) and re.search(r'\b' + n.rsplit('.', 1)[1] + r'\b', src)))]
            why = 'uses ' + ', '.join(u.rsplit('.', 1)[1] for u in sorted(uses)[:3]) + ', left out' if uses else 'uses a class left out'
        lines.append('- `%s`: %s' % (x, why.replace('`', "'")))
    text = open('README.md').read()
    start, end = '<!-- LEFT-OUT -->\n', '<!-- END LEFT-OUT -->'
    a, b = text.index(start) + len(start), text.index(end)
    open('README.md', 'w').write(text[:a] + '\n'.join(lines) + '\n' + text[b:])
    print(len(lines), 'files left out written to README.md')


if __name__ == '__main__':
    if sys.argv[1:2] == ['--more']:
        more = failed(sys.argv[2])
        print('newly failing:', ' '.join(more))
        rewrite(excluded() + more)
    elif sys.argv[1:2] == ['--readme']:
        readme()
    elif sys.argv[1:2] == ['--changed-since']:
        t = os.path.getmtime(sys.argv[2])
        rewrite([f for f in excluded() if not os.path.exists(f) or os.path.getmtime(f) <= t])
    else:
        rewrite(open(sys.argv[1]).read().split() if len(sys.argv) > 1 else run_gaps())
