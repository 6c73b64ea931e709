// Runs in the aggregator at `validate`, before the app module resolves anything (see ../pom.xml).
// 1. Collects the raw dependency graph of the app's declared dependencies (POMs only) and picks one version per
//    group:artifact, the highest among the nodes reachable through picked versions, as an Android build does.
// 2. Unpacks each AAR (classes.jar, libs/*.jar, res/, R.txt, AndroidManifest.xml) under app/target/aars.
// 3. Replaces the app's dependencies in memory: jars as plain dependencies without transitives, AAR classes as
//    system-scope dependencies on the unpacked jars; `provided` ones stay as declared.
// 4. Runs aapt on the app's manifest and res plus each library's (cleaned) res, making R for the app and every
//    library package, and the resource table; writes Robolectric's test_config.properties.
// 5. Links the app's Kotlin sources, less the compiler plugin's <excludes>, into target/kotlin-src for kotlinc.
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionException
import org.eclipse.aether.graph.Dependency as ADependency
import org.eclipse.aether.graph.Exclusion as AExclusion
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.model.Dependency
import org.apache.maven.model.Exclusion
import java.nio.file.*
import java.util.zip.ZipFile

def app = session.projects.find { it.artifactId == 'plantid' }
def target = new File(app.basedir, 'target')
def srcDir = new File(app.basedir, '../src').canonicalFile
def system = session.container.lookup(RepositorySystem)
def repos = app.remoteProjectRepositories
def log = { String s -> println "[android-deps] " + s }

String ga(a) { (a.groupId + ':' + a.artifactId).toString() }

def aetherDep = { Dependency d ->
    String ext = d.type == 'aar' ? 'aar' : 'jar'
    def ex = (d.exclusions ?: []).collect { new AExclusion(it.groupId, it.artifactId, '*', '*') }
    new ADependency(new DefaultArtifact(d.groupId, d.artifactId, d.classifier ?: '', ext, d.version), d.scope ?: 'compile', false, ex)
}
def declared = app.model.dependencies.findAll { it.scope != 'provided' && it.scope != 'system' }
def provided = app.model.dependencies.findAll { it.scope == 'provided' || it.scope == 'system' }
def managed = (app.dependencyManagement?.dependencies ?: []).collect { aetherDep(it) }

// ---- 1. resolve (cached on the declared list) ----
def cacheKey = (declared.collect { "${it.groupId}:${it.artifactId}:${it.version}:${it.scope}" } + managed.collect { it.toString() }).join('\n').md5()
def cacheFile = new File(target, "android-deps/resolved-${cacheKey}.txt")
List<Map> picked = []
if (cacheFile.exists()) {
    cacheFile.eachLine { line -> def p = line.split('\t'); picked << [g: p[0], a: p[1], v: p[2], ext: p[3], scope: p[4], file: p[5]] }
} else {
    def rs = new DefaultRepositorySystemSession(session.repositorySession)
    rs.setDependencyGraphTransformer(null)
    def collect = { List<Dependency> roots ->
        def req = new CollectRequest()
        req.setDependencies(roots.collect { aetherDep(it) })
        req.setManagedDependencies(managed)
        req.setRepositories(repos)
        try { system.collectDependencies(rs, req).root }
        catch (DependencyCollectionException e) { log("partial graph: " + e.message); e.result.root }
    }
    def mainRoot = collect(declared.findAll { it.scope != 'test' })
    def testRoot = collect(declared.findAll { it.scope == 'test' })
    // pick highest version per GA among nodes reachable through picked versions, until it settles
    Map<String, String> choice = [:]
    def walk = { roots, Map<String, String> ch ->
        Map<String, Set<String>> seen = [:]
        def visited = new HashSet()
        def stack = new ArrayDeque(roots)
        while (!stack.isEmpty()) {
            def n = stack.pop()
            if (!visited.add(System.identityHashCode(n))) continue
            def art = n.artifact
            if (art != null) {
                String k = ga(art)
                seen.computeIfAbsent(k) { new HashSet() }.add(art.version)
                if (ch != null && ch[k] != null && ch[k] != art.version) continue
            }
            n.children.each { stack.push(it) }
        }
        seen
    }
    for (int i = 0; i < 20; i++) {
        def seen = walk([mainRoot, testRoot], i == 0 ? null : choice)
        Map<String, String> next = [:]
        seen.each { k, vs -> next[k] = vs.max { new ComparableVersion(it) } }
        if (next == choice) break
        choice = next
    }
    def mainSeen = walk([mainRoot], choice).keySet()
    choice.each { k, v ->
        def (g, a) = k.split(':')
        def pom = system.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, '', 'pom', v), repos, null)).artifact.file
        def packaging = (new groovy.xml.XmlSlurper().parse(pom).packaging.text() ?: 'jar').trim()
        if (packaging == 'pom') return
        String ext = packaging == 'aar' ? 'aar' : 'jar'
        File f = null
        for (e in [ext, ext == 'aar' ? 'jar' : 'aar']) {
            try { f = system.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, '', e, v), repos, null)).artifact.file; ext = e; break }
            catch (Exception ignored) { }
        }
        if (f == null) { log("no artifact for $k:$v ($packaging)"); return }
        picked << [g: g, a: a, v: v, ext: ext, scope: mainSeen.contains(k) ? 'compile' : 'test', file: f.path]
    }
    cacheFile.parentFile.mkdirs()
    cacheFile.text = picked.collect { [it.g, it.a, it.v, it.ext, it.scope, it.file].join('\t') }.join('\n') + '\n'
}
log("${picked.size()} artifacts (${picked.count { it.ext == 'aar' }} AARs)")

// ---- 2./3. unpack AARs and replace the app's dependencies ----
def aarRoot = new File(target, 'aars')
def deps = new ArrayList<Dependency>(provided)
def libs = []   // [dir, package]
picked.sort { it.g + ':' + it.a }.each { p ->
    if (p.ext == 'jar') {
        def d = new Dependency(groupId: p.g, artifactId: p.a, version: p.v, scope: p.scope)
        d.addExclusion(new Exclusion(groupId: '*', artifactId: '*'))
        deps << d
        return
    }
    def dir = new File(aarRoot, "${p.g}_${p.a}_${p.v}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(p.file as String).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                def n = e.name
                if (n == 'classes.jar' || n == 'R.txt' || n == 'AndroidManifest.xml' || n.startsWith('res/') || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                    def out = new File(dir, n); out.parentFile.mkdirs()
                    z.getInputStream(e).withCloseable { ins -> Files.copy(ins, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                }
            }
        }
        stamp.text = ''
    }
    def jars = []
    if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
    if (new File(dir, 'libs').exists()) new File(dir, 'libs').eachFileMatch(~/.*\.jar/) { jars << it }
    jars.eachWithIndex { j, i ->
        deps << new Dependency(groupId: p.g, artifactId: p.a + (i == 0 ? '' : '-lib' + i), version: p.v, scope: 'system', systemPath: j.path)
    }
    def mf = new File(dir, 'AndroidManifest.xml')
    if (mf.exists()) {
        def pkg = new groovy.xml.XmlSlurper().parse(mf).@package.text()
        if (pkg) libs << [dir: dir, pkg: pkg]
    }
}
app.model.dependencies = deps

// ---- 4. aapt ----
def frameworkApk = '/usr/share/android-framework-res/framework-res.apk'
def attrsFile = new File(target, 'android-deps/framework-attrs.txt')
if (!attrsFile.exists()) {
    def out = ['aapt', 'dump', 'resources', frameworkApk].execute().text
    attrsFile.parentFile.mkdirs()
    attrsFile.text = (out =~ /android:attr\/(\w+)/).collect { it[1] }.unique().join('\n')
}
def known = attrsFile.readLines() as Set
def cleanRes = { File from, File to ->
    if (to.exists()) return
    from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def out = new File(to, from.toPath().relativize(f.toPath()).toString()); out.parentFile.mkdirs()
        if (!f.name.endsWith('.xml')) { Files.copy(f.toPath(), out.toPath()); return }
        def t = f.getText('UTF-8')
        t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
        t = t.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> known.contains(n) ? all : '' }
        t = t.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*?(\/>|>.*?<\/item>)/) { all, n, rest -> known.contains(n) ? all : '' }
        t = t.replaceAll(/<attr\s+(?:format="[^"]*"\s+)?name="android:(\w+)"(?:\s+format="[^"]*")?\s*\/>/) { all, n -> known.contains(n) ? "<attr name=\"android:$n\"/>" : '' }
        out.setText(t, 'UTF-8')
    }
}
def gen = new File(target, 'generated-sources/r'); gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(srcDir, 'main/AndroidManifest.xml').path, '-I', frameworkApk,
           '-J', gen.path, '-F', apk.path]
if (new File(srcDir, 'main/res').exists()) cmd += ['-S', new File(srcDir, 'main/res').path]
libs.each { l ->
    def res = new File(l.dir, 'res')
    if (res.exists() && res.list().length > 0) {
        def clean = new File(l.dir, 'res-clean'); cleanRes(res, clean); cmd += ['-S', clean.path]
    }
}
if (new File(srcDir, 'main/assets').exists()) cmd += ['-A', new File(srcDir, 'main/assets').path]
def pkgs = libs.collect { it.pkg }.unique() - 'com.rennerel.plantid'
if (pkgs) cmd += ['--extra-packages', pkgs.join(':')]
def proc = cmd.execute()
def err = new StringBuilder(); proc.consumeProcessOutput(new StringBuilder(), err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties'); cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(srcDir, 'main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${apk.path}\nandroid_custom_package=com.rennerel.plantid\n"
log("aapt: R for ${pkgs.size() + 1} packages")

// ---- 5. kotlinc's source tree: src/main/java less the excludes ----
def excludes = []
def compiler = app.buildPlugins.find { it.artifactId == 'maven-compiler-plugin' }
compiler?.configuration?.getChild('excludes')?.children?.each { excludes << it.value.trim() }
def matchers = excludes.collect { FileSystems.default.getPathMatcher('glob:' + it) }
def javaRoot = new File(srcDir, 'main/java').toPath()
def ktSrc = new File(target, 'kotlin-src')
ktSrc.deleteDir()
int linked = 0
javaRoot.toFile().eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaRoot.relativize(f.toPath())
    if (matchers.any { it.matches(rel) }) return
    def link = ktSrc.toPath().resolve(rel.toString()); Files.createDirectories(link.parent)
    Files.createSymbolicLink(link, f.toPath()); linked++
}
log("kotlin sources: $linked linked, ${excludes.size()} patterns left out")
