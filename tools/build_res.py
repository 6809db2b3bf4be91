#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (exec-maven-plugin).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes.jar (and libs/*.jar)
   into target/classes, its res/ into target/aar-res/<name>, converted so that Debian's aapt 1 takes it.
2. Runs aapt over src/main/res and the AARs' res: target/resources.ap_ (read by Robolectric through
   com/android/tools/test_config.properties) and one R.java per package under target/generated-sources/r.
3. Puts android:lStar (framework id on the runtime SDK) back into R.styleable.ColorStateListItem.
"""
import fcntl, glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(T, 'aar')
RES_DIR = os.path.join(T, 'aar-res')
CLASSES = os.path.join(T, 'classes')
GEN = os.path.join(T, 'generated-sources', 'r')
APK = os.path.join(T, 'resources.ap_')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
# R packages that the code imports besides the app's and the libraries' own
CODE_R_PACKAGES = ['app', 'common']
LSTAR = '0x01010647'

LANG = re.compile(r'^[a-z]+-(?:[a-z]{2,3}|b\+[^-]+)(?:-r[A-Z]{2})?(?:-|$)')
HIGH_API = re.compile(r'-v(\d+)$')


def keep_folder(name):
    m = HIGH_API.search(name)
    if m and int(m.group(1)) >= 30:
        return False
    if LANG.match(name) and not name.split('-')[1] == 'car':
        return False
    return True


def convert_values(text, macros):
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>\s*', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"[^>]*/>', '', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'\s*<item name="lStar">[^<]*</item>', '', text)
    text = re.sub(r'<attr\b[^>]*\bname="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def replace_macros(text, macros):
    return re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(RES_DIR, name)
    stamp = out + '.done'
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                jar = os.path.join(out, os.path.basename(n))
                with open(jar, 'wb') as f:
                    f.write(z.read(n))
                with zipfile.ZipFile(jar) as j:
                    for e in j.namelist():
                        if e.endswith('.class'):
                            j.extract(e, CLASSES)
                os.remove(jar)
            elif n == 'AndroidManifest.xml':
                z.extract(n, out)
            elif n.startswith('res/') and not n.endswith('/'):
                folder = n.split('/')[1]
                if keep_folder(folder):
                    z.extract(n, out)
    res = os.path.join(out, 'res')
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = replace_macros(text, macros)
        folder = os.path.basename(os.path.dirname(f))
        if folder.startswith('values'):
            new = convert_values(new, macros)
        else:
            new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
        if folder.startswith('layout'):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)
    open(stamp, 'w').close()
    return out


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


def inputs_digest(parts):
    h = hashlib.sha1()
    for base in parts:
        for dirpath, _, files in sorted(os.walk(base)):
            for f in sorted(files):
                p = os.path.join(dirpath, f)
                st = os.stat(p)
                h.update(f'{p}:{st.st_size}:{st.st_mtime_ns}'.encode())
    return h.hexdigest()


def patch_lstar(path):
    src = open(path, encoding='utf-8').read()
    m = re.search(r'(public static (?:final )?int\[\] ColorStateListItem = \{)([^}]*)\}', src)
    if not m or LSTAR in m.group(2):
        return
    ids = [x.strip() for x in m.group(2).split(',') if x.strip()]
    at = ids.index('0x0101031f') + 1
    ids.insert(at, LSTAR)
    src = src[:m.start(2)] + ' ' + ', '.join(ids) + ' ' + src[m.end(2):]

    def shift(mm):
        idx = int(mm.group(2))
        return mm.group(1) + str(idx + 1 if idx >= at else idx) + ';'
    src = re.sub(r'(public static (?:final )?int ColorStateListItem_\w+ = )(\d+);', shift, src)
    decl = re.search(r'(\s*)public static (final )?int ColorStateListItem_android_alpha = \d+;', src)
    field = f'{decl.group(1)}public static {decl.group(2) or ""}int ColorStateListItem_android_lStar = {at};'
    src = src[:decl.end()] + field + src[decl.end():]
    open(path, 'w', encoding='utf-8').write(src)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(RES_DIR, exist_ok=True)
    aars = sorted(glob.glob(os.path.join(AAR_DIR, '*.aar')))
    dirs = [unpack(a) for a in aars]
    packages = []
    for d in dirs:
        p = package_of(os.path.join(d, 'AndroidManifest.xml'))
        if p and p not in packages:
            packages.append(p)
    packages += [p for p in CODE_R_PACKAGES if p not in packages]
    res_dirs = [os.path.join(d, 'res') for d in dirs if os.path.isdir(os.path.join(d, 'res'))]
    digest = inputs_digest([APP_RES, ASSETS, MANIFEST] + [RES_DIR])
    stamp = os.path.join(T, 'aapt.digest')
    if os.path.exists(APK) and os.path.exists(stamp) and open(stamp).read() == digest:
        return
    gen = GEN + '.new'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-S', APP_RES] + [x for r in res_dirs for x in ('-S', r)] + \
          ['-J', gen, '-F', APK + '.new', '--extra-packages', ':'.join(packages)]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    for f in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        patch_lstar(f)
    shutil.rmtree(GEN, ignore_errors=True)
    os.rename(gen, GEN)
    os.replace(APK + '.new', APK)
    open(stamp, 'w').write(digest)


if __name__ == '__main__':
    os.makedirs(T, exist_ok=True)
    with open(os.path.join(T, '.build_res.lock'), 'w') as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        main()
