/** @interface */
class Named {
}
/** @implements {Named} */
class Shape extends Circle {
  constructor(name) {
    this.name = name;
  }
  static create() {
    return new Shape("s");
  }
}
class Circle extends Shape {
}
class Square extends Circle {
  area() {
    return new Square(1) && new Circle() && new Plain() && new Plain(2);
  }
}
class Plain {
}
