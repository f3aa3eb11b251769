// Run as `node -e <this script> <Gruntfile>` in the Gruntfile's directory. Loads the Gruntfile with the grunt
// installed beside it and prints its tasks, one a line: "alias", "multi" or "task", the name, then the tasks
// an alias runs or a multi task's targets, all separated by tabs.
var path = require('path');
var gruntfile = path.resolve(process.argv[1]);
var grunt = require(require.resolve('grunt', {paths: [path.dirname(gruntfile)]}));
var aliases = {};
var Task = grunt.util.task.Task.prototype, registerTask = Task.registerTask;
Task.registerTask = function (name, info, fn) {
  var tasks = fn == null ? info : fn;
  aliases[name] = typeof tasks === 'function' ? null : this.parseArgs([tasks]);
  return registerTask.apply(this, arguments);
};
grunt.option('gruntfile', gruntfile);
grunt.task.init([]);
if (grunt.fail.errorcount > 0) process.exit(1);
Object.keys(grunt.task._tasks).forEach(function (name) {
  var task = grunt.task._tasks[name], config = grunt.config.getRaw(name) || {};
  var items = aliases[name] || (task.multi ? Object.keys(config).filter(function (key) {
    return key !== 'options' && key.charAt(0) !== '_';
  }) : []);
  console.log([aliases[name] ? 'alias' : task.multi ? 'multi' : 'task', name].concat(items).join('\t'));
});
