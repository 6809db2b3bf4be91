#!/usr/bin/env python3
"""Developer tool: compiles the files in the build plus the ones named, without touching the pom.

  python3 tools/check.py src/main/java/a/B.java ...    # errors of the build plus these files
  python3 tools/check.py --test FooTest [files ...]     # then compiles src/test/java and runs FooTest
Each run works in its own temporary folder, so several can run at once. Needs target/cp.txt
(mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test).
"""
import atexit, os, shutil, subprocess, sys, tempfile
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import excludes

ROOT = excludes.ROOT


def main():
    args = sys.argv[1:]
    test = None
    if args and args[0] == '--test':
        test, args = args[1], args[2:]
    if subprocess.run([sys.executable, os.path.join(ROOT, 'tools', 'build_res.py')]).returncode:
        print('!! aapt failed (see above): compiling against the last good R', file=sys.stderr)
    wanted = {os.path.relpath(os.path.abspath(a), excludes.SRC) for a in args}
    import kotlinc
    kt = set(kotlinc.kotlin_files()) | {w for w in wanted if w.endswith('.kt')}
    if kt:
        kcp = os.path.join(ROOT, 'target', 'classes') + ':' + open(os.path.join(ROOT, 'target', 'cp-compile.txt')).read().strip()
        r = kotlinc.compile_kotlin(kcp, excludes.KOTLIN_OUT, sorted(kt))
        sys.stderr.write(r.stdout + r.stderr)
        if r.returncode:
            sys.exit(r.returncode)
    wanted = {w for w in wanted if w.endswith('.java')}
    excluded = set(excludes.pom_excludes()) - wanted
    files = excludes.sources(excluded)
    cp = open(os.path.join(ROOT, 'target', 'cp.txt')).read().strip()
    cp = os.path.join(ROOT, 'target', 'classes') + ':' + excludes.KOTLIN_OUT + ':' + cp
    out = tempfile.mkdtemp(prefix='check-')
    atexit.register(shutil.rmtree, out, True)
    atexit.register(shutil.rmtree, excludes.R_COPY, True)
    atexit.register(shutil.rmtree, excludes.KOTLIN_OUT, True)
    with tempfile.NamedTemporaryFile('w', suffix='.txt') as lst:
        lst.write('\n'.join(files))
        lst.flush()
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                            '--release', '17', '-cp', cp, '-d', out, '@' + lst.name])
    if r.returncode:
        sys.exit(r.returncode)
    print('compiled', len(files), 'files')
    if not test:
        return
    tests = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(ROOT, 'src', 'test', 'java'))
             for f in fs if f.endswith('.java')]
    tout = os.path.join(out, 'test')
    os.makedirs(tout)
    tcp = f"{out}:{cp}"
    subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '17', '-cp', tcp,
                    '-d', tout] + tests, check=True)
    res = os.path.join(ROOT, 'src', 'test', 'resources')
    name = next((os.path.relpath(t, os.path.join(ROOT, 'src', 'test', 'java'))[:-5].replace('/', '.')
                 for t in tests if os.path.basename(t) == test + '.java'), test)
    r = subprocess.run(['java', '-Drobolectric.usePreinstrumentedJars=false', '-Xmx3g',
                        '-Djava.library.path=' + os.path.join(ROOT, 'target', 'native'), '-cp',
                        f'{tout}:{res}:{tcp}', 'org.junit.runner.JUnitCore', name], cwd=ROOT)
    sys.exit(r.returncode)


if __name__ == '__main__':
    main()
