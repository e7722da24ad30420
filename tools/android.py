#!/usr/bin/env python3
"""Android build step that Maven cannot do by itself; run it before Maven (README).

1. Resolves the graph of the AAR libraries that pom.xml lists in its profile "aar", the way Gradle
   does (the highest requested version wins, the constraints of AndroidX poms' dependencyManagement
   count, a version the registry lacks falls back to the nearest served one), from Maven Central
   into the local Maven repository.
2. Puts each AAR's classes.jar into the local repository as aar.<group>:<artifact>:<version>, and
   writes beatflow:android-deps:1 (a pom) that lists the whole graph with no transitives; pom.xml
   depends on it.
3. Merges the manifests, cleans the libraries' res for Debian's aapt 1, packages the resources with
   aapt, keeps the R classes the libraries need (not those that are committed) and writes
   Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, urllib.error, urllib.request, zipfile
import xml.etree.ElementTree as ET

CENTRAL = 'https://repo.maven.apache.org/maven2/'
TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
OUT = os.path.join(TOP, 'target', 'android')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
COMMITTED_R = {'com.example.beatflowmusic', 'coil.base'}
ANDROID = '{http://schemas.android.com/apk/res/android}'


def fetch(path):
    local = os.path.join(M2, path)
    if not os.path.exists(local):
        try:
            with urllib.request.urlopen(CENTRAL + path, timeout=120) as r:
                data = r.read()
        except urllib.error.HTTPError as e:
            if e.code == 404:
                return None
            raise
        os.makedirs(os.path.dirname(local), exist_ok=True)
        with open(local + '.part', 'wb') as f:
            f.write(data)
        os.replace(local + '.part', local)
    return local


def vkey(v):
    return [(1, int(p), '') if p.isdigit() else (0, 0, p) for p in re.split(r'[.-]', v)] + [(0.5, 0, '')]


def plain(v):
    # '[1.7.8]' and '[1.0,2.0)' ask for their lower bound
    return next(p for p in re.sub(r'[\[\]()]', '', v).split(',') if p.strip()).strip()


def tag(e):
    return e.tag.split('}')[-1]


def child(e, name):
    return next((c for c in e if tag(c) == name), None) if e is not None else None


def text(e, name, default=None):
    c = child(e, name)
    return c.text.strip() if c is not None and c.text else default


poms = {}


def pom(g, a, v):
    """Properties, managed versions and dependencies of one pom, with its parents'."""
    if (g, a, v) in poms:
        return poms[g, a, v]
    path = fetch('%s/%s/%s/%s-%s.pom' % (g.replace('.', '/'), a, v, a, v))
    if not path:
        sys.exit('no pom for %s:%s:%s' % (g, a, v))
    root = ET.parse(path).getroot()
    parent = child(root, 'parent')
    props, managed = {}, {}
    if parent is not None:
        pp = pom(text(parent, 'groupId'), text(parent, 'artifactId'), text(parent, 'version'))
        props, managed = dict(pp['props']), dict(pp['managed'])
    props.update({'project.version': v, 'project.groupId': g, 'pom.version': v, 'version': v})
    for p in child(root, 'properties') or []:
        props[tag(p)] = (p.text or '').strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    def deps(e):
        for d in child(e, 'dependencies') or []:
            yield (sub(text(d, 'groupId')), sub(text(d, 'artifactId')), sub(text(d, 'version', '')),
                   text(d, 'scope', 'compile'), text(d, 'optional', 'false'))

    for dg, da, dv, scope, _ in deps(child(root, 'dependencyManagement')):
        if dv and scope != 'import':
            managed[dg, da] = plain(dv)
    result = {'props': props, 'managed': managed, 'packaging': text(root, 'packaging', 'jar'),
              'deps': [(dg, da, plain(dv) if dv else managed.get((dg, da)))
                       for dg, da, dv, scope, opt in deps(root)
                       if scope in ('compile', 'runtime') and opt != 'true']}
    poms[g, a, v] = result
    return result


def served(g, a, v):
    path = fetch('%s/%s/maven-metadata.xml' % (g.replace('.', '/'), a))
    versions = [e.text for e in ET.parse(path).getroot().iter('version')] if path else []
    if not versions or v in versions:
        return v
    higher = sorted((x for x in versions if vkey(x) > vkey(v)), key=vkey)
    return higher[0] if higher else max(versions, key=vkey)


def resolve(roots):
    selected = {}
    while True:
        requested, constraints, stack, seen = {}, {}, list(roots), set()
        for g, a, v in roots:
            requested.setdefault((g, a), set()).add(v)
        while stack:
            g, a, v = stack.pop()
            if (g, a) in seen:
                continue
            seen.add((g, a))
            info = pom(g, a, selected.get((g, a)) or served(g, a, v))
            if g.startswith('androidx'):
                # AndroidX publishes its version constraints (libraries kept in step) this way
                for ga, mv in info['managed'].items():
                    constraints.setdefault(ga, set()).add(mv)
            for dg, da, dv in info['deps']:
                if dv:
                    requested.setdefault((dg, da), set()).add(dv)
                    stack.append((dg, da, dv))
        now = {ga: served(*ga, max(requested[ga] | constraints.get(ga, set()), key=vkey)) for ga in seen}
        if now == selected:
            return now
        selected = now


def write(path, content):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(content)


def clean_res(src, dst, known):
    """Copies one AAR's res, made readable for aapt 1 (framework attributes up to API 29)."""
    os.makedirs(dst, exist_ok=True)

    def newer(m):
        return '' if m.group(2) not in known else m.group(0)
    for d in os.listdir(src):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > 29:
            continue
        for name in os.listdir(os.path.join(src, d)):
            with open(os.path.join(src, d, name), 'rb') as f:
                data = f.read()
            if name.endswith('.xml'):
                s = data.decode('utf-8')
                s = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', s)
                s = re.sub(r'<macro\b.*?</macro>|<overlayable\b.*?</overlayable>', '', s, flags=re.S)
                s = re.sub(r'<(item|attr) name="android:(\w+)"(\s*/>|[^<]*</item>)', newer, s)
                s = re.sub(r'\s(android):(\w+)="[^"]*"', newer, s)
                data = s.encode('utf-8')
            os.makedirs(os.path.join(dst, d), exist_ok=True)
            with open(os.path.join(dst, d, name), 'wb') as f:
                f.write(data)


def main():
    root = ET.parse(os.path.join(TOP, 'pom.xml')).getroot()
    profile = next(p for p in child(root, 'profiles') if text(p, 'id') == 'aar')
    props = {tag(p): p.text for p in child(root, 'properties')}
    roots = [(text(d, 'groupId'), text(d, 'artifactId'), re.sub(r'\$\{(.+)\}', lambda m: props[m.group(1)], text(d, 'version')))
             for d in child(profile, 'dependencies')]
    selected = resolve(roots)
    shutil.rmtree(OUT, ignore_errors=True)
    listed, libs = [], []
    for (g, a), v in sorted(selected.items()):
        base = '%s/%s/%s/%s-%s' % (g.replace('.', '/'), a, v, a, v)
        if pom(g, a, v)['packaging'] != 'aar' or not fetch(base + '.aar'):
            if fetch(base + '.jar'):
                listed.append((g, a, v))
            continue
        lib = os.path.join(OUT, 'aar', g + '_' + a)
        with zipfile.ZipFile(os.path.join(M2, base + '.aar')) as z:
            z.extractall(lib)
        jar = os.path.join(M2, 'aar', g.replace('.', '/'), a, v, '%s-%s.jar' % (a, v))
        if os.path.exists(os.path.join(lib, 'classes.jar')):
            os.makedirs(os.path.dirname(jar), exist_ok=True)
            shutil.copy(os.path.join(lib, 'classes.jar'), jar)
            write(jar[:-4] + '.pom', '<project><modelVersion>4.0.0</modelVersion><groupId>aar.%s</groupId>'
                  '<artifactId>%s</artifactId><version>%s</version></project>\n' % (g, a, v))
            listed.append(('aar.' + g, a, v))
        libs.append(lib)
    write(os.path.join(M2, 'beatflow/android-deps/1/android-deps-1.pom'),
          '<project><modelVersion>4.0.0</modelVersion><groupId>beatflow</groupId><artifactId>android-deps</artifactId>'
          '<version>1</version><packaging>pom</packaging><dependencies>\n' + ''.join(
              '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
              '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
              '</dependency>\n' % d for d in listed) + '</dependencies></project>\n')
    resources(libs)


def resources(libs):
    ET.register_namespace('android', ANDROID[1:-1])
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    manifest = ET.parse(os.path.join(TOP, 'src/main/AndroidManifest.xml'))
    app_root = manifest.getroot()
    package = app_root.get('package')
    application = child(app_root, 'application')
    names = {e.get(ANDROID + 'name') for e in app_root.iter()}
    res_dirs, packages, assets = [os.path.join(TOP, 'src/main/res')], [], os.path.join(OUT, 'assets')
    os.makedirs(assets, exist_ok=True)
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    known = set(re.findall(r'android:attr/(\w+)', dump))
    for lib in libs:
        with open(os.path.join(lib, 'AndroidManifest.xml')) as f:
            lib_root = ET.fromstring(f.read().replace('${applicationId}', package))
        if lib_root.get('package') not in COMMITTED_R | {package}:
            packages.append(lib_root.get('package'))
        for e in lib_root:
            if tag(e) == 'uses-permission' and e.get(ANDROID + 'name') not in names:
                app_root.insert(0, e)
                names.add(e.get(ANDROID + 'name'))
        for e in child(lib_root, 'application') or []:
            if e.get(ANDROID + 'name') not in names:
                application.append(e)
                names.add(e.get(ANDROID + 'name'))
        if os.path.isdir(os.path.join(lib, 'res')):
            res_dirs.append(os.path.join(OUT, 'res', os.path.basename(lib)))
            clean_res(os.path.join(lib, 'res'), res_dirs[-1], known)
        if os.path.isdir(os.path.join(lib, 'assets')):
            shutil.copytree(os.path.join(lib, 'assets'), assets, dirs_exist_ok=True)
    merged = os.path.join(OUT, 'AndroidManifest.xml')
    manifest.write(merged, encoding='utf-8', xml_declaration=True)
    gen, apk = os.path.join(TOP, 'target/generated-sources/r'), os.path.join(OUT, 'resources.ap_')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', merged, '-I', FRAMEWORK,
           '-F', apk, '-J', gen, '-A', assets, '--extra-packages', ':'.join(sorted(set(packages)))]
    for d in res_dirs:
        cmd += ['-S', d]
    if subprocess.run(cmd).returncode:
        sys.exit('aapt failed')
    for p in COMMITTED_R:
        shutil.rmtree(os.path.join(gen, *p.split('.')), ignore_errors=True)
    write(os.path.join(TOP, 'target/test-classes/com/android/tools/test_config.properties'),
          'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
          'android_custom_package=%s\n' % (merged, apk, assets, package))


if __name__ == '__main__':
    main()
