module.exports = function (grunt) {
  grunt.initConfig({watch: {options: {}, css: {}, js: {}}});
  grunt.registerTask('hello', 'Logs a greeting.', function () {
    grunt.log.writeln('Hello from ' + (process.env.GREETING || 'grunt'));
  });
  grunt.registerMultiTask('watch', 'Stands for a watch task.', function () {
    grunt.log.writeln('Watching ' + this.target);
  });
  grunt.registerTask('build', ['hello']);
  grunt.registerTask('serve', ['hello', 'watch']);
  grunt.registerTask('default', ['hello']);
};
