#!/usr/bin/env python3
"""Links the app's resources with the libraries' ones by Debian's aapt (run by the root pom).

In:  src/main/AndroidManifest.xml, src/main/res/, and res/, R.txt, AndroidManifest.xml of every AAR
     unzipped under target/aar/.
     stubs/provider/*.js and npm's web3 (fetched once by npm into target/npm/): the DApp browser's
     injected scripts, linked as raw resources.
Out: target/res/resources.ap_ (the resources apk Robolectric loads), target/res/gen/ (R.java of the
     app, and of every library package that has resources: AAR classes carry no R), and
     target/res/test-config/com/android/tools/test_config.properties (tells Robolectric where they are).

This aapt knows the framework of API 29 (framework-res.apk of android-framework-res): library
resource folders for newer API levels (-v30 and up) are left out, and the one newer attribute that
older folders name (android:lStar, androidx.core) is pointed at the library's own lStar attribute;
the newer forms it can't read (a bare <id>, a framework attribute given a format, an id used
before it is declared) are rewritten or declared.
"""
import base64, glob, hashlib, os, re, shutil, subprocess, sys, tarfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
AAR = os.path.join(ROOT, 'target', 'aar')
OUT = os.path.join(ROOT, 'target', 'res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.dallavan.wallet'
NEWER = re.compile(r'-v(3\d|[4-9]\d)$')
# npm's web3, the library behind the browser's window.Web3, and the integrity the registry gives for it
WEB3 = ('web3@0.20.7', 'web3-0.20.7.tgz',
        'sha512-VU6/DSUX93d1fCzBz7WP/SGCQizO1rKZi4Px9j/3yRyfssHyFcZamMw2/sj4E8TlfMXONvZLoforR8B4bRoyTQ==')


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


def library_res(lib, dest):
    """Copies a library's res/ into dest, without folders this aapt can't read."""
    for d in sorted(os.listdir(os.path.join(lib, 'res'))):
        if NEWER.search(d):
            continue
        shutil.copytree(os.path.join(lib, 'res', d), os.path.join(dest, d))
    for f in glob.glob(os.path.join(dest, 'values*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        fixed = re.sub(r'<id name=', '<item type="id" name=', text.replace('android:lStar', 'lStar'))
        fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
        if fixed != text:
            open(f, 'w', encoding='utf-8').write(fixed)
    ids = set()
    for f in glob.glob(os.path.join(dest, '*', '*.xml')):
        ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', open(f, encoding='utf-8').read()))
    if ids:  # ids named before they are declared: aapt2 allows it, aapt needs them declared
        os.makedirs(os.path.join(dest, 'values'), exist_ok=True)
        with open(os.path.join(dest, 'values', 'forward_ids.xml'), 'w', encoding='utf-8') as f:
            f.write('<resources>%s</resources>\n' % ''.join('<item type="id" name="%s"/>' % i for i in sorted(ids)))


def read_symbols(path):
    """R.txt rows: (kind, type, name) -> value text."""
    table = {}
    for line in open(path, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def write_r(package, names, symbols, gen):
    """R.java for a library package: its own symbol names with the ids the app's link gave them."""
    by_type = {}
    for rtype, name in names:
        found = symbols.get((rtype, name)) or symbols.get((rtype, name.replace('_android_lStar', '_lStar')))
        if found:
            by_type.setdefault(rtype, []).append((name, found))
    out = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        out.append('  public static final class %s {' % rtype)
        for name, (kind, value) in by_type[rtype]:
            if kind == 'int[]':
                out.append('    public static int[] %s = %s;' % (name, value))
            else:
                out.append('    public static int %s = %s;' % (name, value))
        out.append('  }')
    out.append('}')
    path = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(out) + '\n')


def provider_res(dest):
    """The DApp browser's injected scripts as raw resources: web3's browser build and stubs/provider."""
    raw = os.path.join(dest, 'raw')
    os.makedirs(raw)
    npm = os.path.join(ROOT, 'target', 'npm')
    tgz = os.path.join(npm, WEB3[1])
    if not os.path.exists(tgz):
        os.makedirs(npm, exist_ok=True)
        subprocess.run(['npm', 'pack', WEB3[0], '--pack-destination', npm], check=True, stdout=subprocess.DEVNULL)
    digest = 'sha512-' + base64.b64encode(hashlib.sha512(open(tgz, 'rb').read()).digest()).decode()
    if digest != WEB3[2]:
        sys.exit('%s does not match its integrity' % tgz)
    with tarfile.open(tgz) as package:
        data = package.extractfile('package/dist/web3.min.js').read()
    open(os.path.join(raw, 'web3.js'), 'wb').write(data)
    for script in glob.glob(os.path.join(ROOT, 'stubs', 'provider', '*.js')):
        shutil.copy(script, raw)


def main():
    shutil.rmtree(OUT, ignore_errors=True)
    gen, libres, symdir = (os.path.join(OUT, d) for d in ('gen', 'libres', 'symbols'))
    for d in (gen, libres, symdir):
        os.makedirs(d)
    libraries = []  # (package, R.txt, res copy)
    for lib in sorted(glob.glob(os.path.join(AAR, '*', '*', ''))):
        manifest, rtxt = os.path.join(lib, 'AndroidManifest.xml'), os.path.join(lib, 'R.txt')
        if not os.path.exists(manifest) or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = package_of(manifest)
        dest = None
        if os.path.isdir(os.path.join(lib, 'res')):
            dest = os.path.join(libres, os.path.basename(os.path.dirname(lib[:-1])) + '_' + os.path.basename(lib[:-1]))
            library_res(lib, dest)
        libraries.append((package, rtxt, dest))
    app_res = os.path.join(ROOT, 'src', 'main', 'res')
    os.makedirs(app_res, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
               '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(OUT, 'resources.ap_'),
               '--output-text-symbols', symdir, '-S', app_res,
               '-A', os.path.join(ROOT, 'src', 'main', 'assets'),
               # the code names the app's R under this package too
               '--extra-packages', APP_PACKAGE + '.compose']
    provider_res(os.path.join(OUT, 'provider'))
    command += ['-S', os.path.join(OUT, 'provider')]
    for _, _, dest in libraries:
        if dest and os.listdir(dest):
            command += ['-S', dest]
    subprocess.run(command, check=True)
    symbols = read_symbols(os.path.join(symdir, 'R.txt'))
    for package in sorted({p for p, _, _ in libraries} - {APP_PACKAGE}):
        names = []
        for p, rtxt, _ in libraries:
            if p == package:
                names += [k for k in read_symbols(rtxt)]
        write_r(package, sorted(set(names)), symbols, gen)
    config = os.path.join(OUT, 'test-config', 'com', 'android', 'tools')
    os.makedirs(config)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_merged_resources=%s\n' % app_res)
        f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src', 'main', 'assets'))
        f.write('android_resource_apk=%s\n' % os.path.join(OUT, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    sys.exit(main())
