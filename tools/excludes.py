#!/usr/bin/env python3
"""Developer tool: finds the files that don't compile yet and writes them into the pom's excludes.

Compiles src/main/java (less the pom's excludes) with javac, adds every file with an error to the
list, and repeats until the rest compiles. Run after `mvn -q generate-sources` and
`mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test` and the
same with target/cp-compile.txt and includeScope=compile (for Kotlin).
  python3 tools/excludes.py           # recompute the whole list from nothing
  python3 tools/excludes.py --keep    # start from the pom's list (only adds)
"""
import fcntl, os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, 'pom.xml')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
BEGIN, END = '<!-- EXCLUDES-BEGIN', '<!-- EXCLUDES-END -->'


# Left out on purpose (README says why): other versions of classes that are built under another name.
ON_PURPOSE = ('com/evsavex/gcprint/BasePrintHandle.java', 'com/evsavex/gcprint/model/', 'com/ixrozo/administrator/ordermealapp/ui/activity/SpalshActivity.java',
              'com/ixrozo/administrator/ordermealapp/ui/activity/DialogMessageActivity.java')


def pom_excludes():
    text = open(POM).read()
    block = text[text.index(BEGIN):text.index(END)]
    return re.findall(r'<exclude>([^<]+)</exclude>', block)


def write_excludes(names):
    text = open(POM).read()
    s = text.index('\n', text.index(BEGIN)) + 1
    e = text.rindex('\n', 0, text.index(END)) + 1
    body = ''.join(f'                        <exclude>{n}</exclude>\n' for n in sorted(names))
    open(POM, 'w').write(text[:s] + body + text[e:])


R_COPY = tempfile.mkdtemp(prefix='r-')


def snapshot_r():
    """Copies the generated R sources under build_res.py's lock, so a concurrent aapt run can't swap them."""
    with open(os.path.join(ROOT, 'target', '.build_res.lock'), 'w') as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        shutil.rmtree(R_COPY, ignore_errors=True)
        shutil.copytree(os.path.join(ROOT, 'target', 'generated-sources', 'r'), R_COPY)


def sources(excluded):
    out = []
    if not os.listdir(R_COPY):
        snapshot_r()
    for base in (SRC, R_COPY):
        for d, _, files in os.walk(base):
            for f in files:
                p = os.path.join(d, f)
                rel = os.path.relpath(p, SRC)
                if f.endswith('.java') and rel not in excluded:
                    out.append(p)
    return out


KOTLIN_OUT = tempfile.mkdtemp(prefix='kt-')


def write_kotlin(names):
    text = open(POM).read()
    s = text.index('\n', text.index('KOTLIN-BEGIN')) + 1
    e = text.rindex('\n', 0, text.index('KOTLIN-END')) + 1
    body = ''.join(f'    <kotlin>{n}</kotlin>\n' for n in sorted(names))
    open(POM, 'w').write(text[:s] + body + text[e:])


def kotlin_build(candidates):
    """Compiles the Kotlin candidates, dropping each file with an error, until the rest compiles."""
    import kotlinc
    cp = os.path.join(ROOT, 'target', 'classes') + ':' + open(os.path.join(ROOT, 'target', 'cp-compile.txt')).read().strip()
    kept = set(candidates)
    while kept:
        r = kotlinc.compile_kotlin(cp, KOTLIN_OUT, sorted(kept))
        bad = {os.path.relpath(os.path.abspath(m), SRC) for m in re.findall(r'^(\S+\.kt):\d+:\d+: error', r.stderr, re.M)}
        print(f'kotlin: {len(bad)} of {len(kept)} files with errors', file=sys.stderr)
        if r.returncode == 0:
            break
        if not bad:
            sys.stderr.write(r.stderr[-3000:])
            kept = set()
            break
        kept -= bad
    write_kotlin(kept)
    return kept


def compile_errors(files):
    cp = open(os.path.join(ROOT, 'target', 'cp.txt')).read().strip()
    cp = os.path.join(ROOT, 'target', 'classes') + ':' + KOTLIN_OUT + ':' + cp
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt') as args:
        args.write('\n'.join(files))
        args.flush()
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                            '--release', '17', '-cp', cp, '-d', out, '@' + args.name],
                           capture_output=True, text=True)
    bad = {}
    lines = r.stderr.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r'(/\S+\.java):\d+: error: (.*)', line)
        if m and m.group(1).startswith(SRC):
            why = m.group(2)
            if i + 3 < len(lines) and lines[i + 3].strip().startswith('symbol:'):
                why += ' ' + lines[i + 3].strip()[len('symbol:'):].strip()
            bad.setdefault(os.path.relpath(m.group(1), SRC), why)
    if r.returncode and not bad:
        sys.stderr.write(r.stderr[-4000:])
        sys.exit(1)
    return bad


def write_reasons(reasons):
    readme = os.path.join(ROOT, 'README.md')
    text = open(readme).read()
    s = text.index('\n', text.index('<!-- LEFT-OUT-BEGIN')) + 1
    e = text.index('<!-- LEFT-OUT-END -->')
    body = ''.join(f'- `{n}`: {reasons.get(n, "left out")}\n' for n in sorted(reasons))
    open(readme, 'w').write(text[:s] + body + text[e:])


def main():
    excluded = set(pom_excludes()) if '--keep' in sys.argv else set()
    reasons = {}
    for d, _, fs in os.walk(SRC):
        for f in fs:
            rel = os.path.relpath(os.path.join(d, f), SRC)
            if f.endswith('.java') and rel.startswith(ON_PURPOSE):
                excluded.add(rel)
                reasons[rel] = 'left out on purpose (see above)'

    all_kotlin = [os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs if f.endswith('.kt')]
    kept = kotlin_build(all_kotlin)
    for n in all_kotlin:
        if n not in kept:
            reasons[n] = 'Kotlin: does not compile yet'
    while True:
        bad = compile_errors(sources(excluded))
        print(f'{len(bad)} files with errors', file=sys.stderr)
        if not bad:
            break
        for n, why in bad.items():
            reasons.setdefault(n, why)
        excluded |= set(bad)
    write_excludes(excluded)
    if '--keep' not in sys.argv:
        write_reasons(reasons)
    total = len(sources(set()))
    print(f'{len(excluded)} excluded, {total - len(excluded)} in the build')


if __name__ == '__main__':
    try:
        main()
    finally:
        shutil.rmtree(R_COPY, ignore_errors=True)
        shutil.rmtree(KOTLIN_OUT, ignore_errors=True)
