#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (exec-maven-plugin).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes.jar (and libs/*.jar)
   into target/classes, its res/ into target/aar-res/<name>, converted so that Debian's aapt 1 takes it.
2. Runs aapt over src/main/res and the AARs' res: target/resources.ap_ (read by Robolectric through
   com/android/tools/test_config.properties) and one R.java per package under target/generated-sources/r.
3. Puts android:lStar (framework id on the runtime SDK) back into R.styleable.ColorStateListItem.
aapt reads a copy of src/main/res (target/app-res) whose public.xml keeps only the pins of resources
that the app res or the AAR res define.
"""
import fcntl, glob, hashlib, os, re, shutil, struct, subprocess, sys, zipfile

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
APP_RES_COPY = os.path.join(T, 'app-res')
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


def defined_names(res_dirs):
    """(type, name) of every resource that the given res folders define."""
    names = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split('-')[0]
            for f in glob.glob(os.path.join(res, folder, '*')):
                if kind != 'values':
                    names.add((kind, os.path.basename(f).split('.')[0]))
                if not f.endswith('.xml'):
                    continue
                text = re.sub(r'<!--.*?-->', '', open(f, encoding='utf-8', errors='replace').read(), flags=re.S)
                names.update(('id', n) for n in re.findall(r'@\+id/([\w.]+)', text))
                if kind != 'values':
                    continue
                for tag, attrs in re.findall(r'<([\w-]+)\b([^>]*)>', text):
                    m = re.search(r'\bname="([^"]+)"', attrs)
                    t = re.search(r'\btype="([^"]+)"', attrs)
                    if not m or tag in ('public', 'resources', 'enum', 'flag'):
                        continue
                    if tag == 'item':
                        if t:
                            names.add((t.group(1), m.group(1)))
                        continue
                    tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    names.add((tag, m.group(1)))
    return names


# aapt 1 aborts ("First type is not attr!") unless attr is type 0x01, but the code holds its anims
# at 0x7f01 and its attrs at 0x7f04. aapt gets the two types' pins swapped, and its output has the
# two type ids swapped back: in the resource table, in every compiled XML and in R.
SWAP = {0x01: 0x04, 0x04: 0x01}
PIN_SWAP = {'anim': 0x04, 'attr': 0x01}
REFERENCES = (0x01, 0x02, 0x07, 0x08)  # Res_value: reference, attribute, dynamic reference/attribute


def swap_id(v):
    t = (v >> 16) & 0xff
    if v >> 24 == 0x7f and t in SWAP:
        return (v & 0xff00ffff) | (SWAP[t] << 16)
    return v


def swap_u32(b, off):
    struct.pack_into('<I', b, off, swap_id(struct.unpack_from('<I', b, off)[0]))


def swap_value(b, off):
    if b[off + 3] in REFERENCES:
        swap_u32(b, off + 4)


def swap_type_chunk(b, off, header_size):
    count, entries = struct.unpack_from('<II', b, off + 12)
    for i in range(count):
        o = struct.unpack_from('<I', b, off + header_size + 4 * i)[0]
        if o == 0xffffffff:
            continue
        e = off + entries + o
        size, flags = struct.unpack_from('<HH', b, e)
        if flags & 0x0001:  # map entry: parent, count, then (name, value) pairs
            swap_u32(b, e + 8)
            n = struct.unpack_from('<I', b, e + 12)[0]
            for j in range(n):
                swap_u32(b, e + size + 12 * j)
                swap_value(b, e + size + 12 * j + 4)
        else:
            swap_value(b, e + size)


def swap_arsc(b):
    off = struct.unpack_from('<H', b, 2)[0]
    while off < len(b):
        kind, hs, size = struct.unpack_from('<HHI', b, off)
        if kind == 0x0200:  # package
            pool = off + struct.unpack_from('<I', b, off + 268)[0]
            first = pool + struct.unpack_from('<H', b, pool + 2)[0]
            a, c = struct.unpack_from('<I', b, first)[0], struct.unpack_from('<I', b, first + 12)[0]
            struct.pack_into('<I', b, first, c)
            struct.pack_into('<I', b, first + 12, a)
            o = off + hs
            while o < off + size:
                k, chs, csize = struct.unpack_from('<HHI', b, o)
                if k in (0x0201, 0x0202) and b[o + 8] in SWAP:
                    b[o + 8] = SWAP[b[o + 8]]
                if k == 0x0201:
                    swap_type_chunk(b, o, chs)
                o += csize
        off += size


def swap_xml(b):
    off = struct.unpack_from('<H', b, 2)[0]
    while off < len(b):
        kind, hs, size = struct.unpack_from('<HHI', b, off)
        if kind == 0x0180:  # resource map
            for o in range(off + hs, off + size, 4):
                swap_u32(b, o)
        elif kind == 0x0102:  # start element
            ext = off + hs
            start, asize, count = struct.unpack_from('<HHH', b, ext + 8)
            for i in range(count):
                swap_value(b, ext + start + asize * i + 12)
        off += size


def swap_apk(src, dst):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                swap_arsc(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                swap_xml(data)
            zout.writestr(info, bytes(data))


def swap_r(path):
    src = open(path, encoding='utf-8').read()
    new = re.sub(r'0x7f0([14])([0-9a-f]{4})', lambda m: '0x7f0%d%s' % (SWAP[int(m.group(1))], m.group(2)), src)
    if new != src:
        open(path, 'w', encoding='utf-8').write(new)


def copy_app_res(res_dirs):
    """Copies src/main/res to target/app-res, dropping the public.xml pins whose resource no res defines."""
    shutil.rmtree(APP_RES_COPY, ignore_errors=True)
    shutil.copytree(APP_RES, APP_RES_COPY)
    public = os.path.join(APP_RES_COPY, 'values', 'public.xml')
    if not os.path.exists(public):
        return
    names = defined_names([APP_RES] + res_dirs)
    dropped = []

    def keep(m):
        key = (re.search(r'type="([^"]+)"', m.group(0)).group(1), re.search(r'name="([^"]+)"', m.group(0)).group(1))
        if key in names:
            return re.sub(r'id="0x7f0[14]', 'id="0x7f%02x' % PIN_SWAP[key[0]], m.group(0)) if key[0] in PIN_SWAP else m.group(0)
        dropped.append(key)
        return ''
    text = re.sub(r'[ \t]*<public\b[^>]*/>\n?', keep, open(public, encoding='utf-8').read())
    open(public, 'w', encoding='utf-8').write(text)
    print(f'build_res: public.xml: {len(dropped)} pins dropped (resource not defined yet)')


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
    copy_app_res(res_dirs)
    gen = GEN + '.new'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-S', APP_RES_COPY] + [x for r in res_dirs for x in ('-S', r)] + \
          ['-J', gen, '-F', APK + '.new', '--extra-packages', ':'.join(packages)]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    swap_apk(APK + '.new', APK + '.swapped')
    os.replace(APK + '.swapped', APK + '.new')
    for f in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        swap_r(f)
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
